package com.sun.math;

public final class R$string {
    /**
     * Shown as a short toast when the rewarded ad fails to load.
     */
    public static int ad_load_failed = 2131623973;
    /**
     * Text of the non-cancelable progress dialog shown while a rewarded ad loads.
     */
    public static int ad_loading = 2131624015;
    public static int string_7f0e0066 = 2131624038;
    public static int string_7f0e006d = 2131624045;
    public static int string_7f0e006e = 2131624046;
    public static int string_7f0e006f = 2131624047;
    public static int string_7f0e0070 = 2131624048;
    public static int string_7f0e0086 = 2131624070;
    public static int string_7f0e009a = 2131624090;
    public static int string_7f0e00a2 = 2131624098;
    public static int string_7f0e00a7 = 2131624103;
    public static int string_7f0e00a9 = 2131624105;
    /**
     * Prepended to the formatted purchase time with no separator, so any spacing must be inside
     * the string itself.
     */
    public static int sub_time_prefix = 2131624136;
    public static int string_7f0e00c9 = 2131624137;
    public static int string_7f0e00cd = 2131624141;
    public static int string_7f0e00eb = 2131624171;
    public static int string_7f0e00ed = 2131624173;
    public static int string_7f0e00fc = 2131624188;
    public static int string_7f0e00fd = 2131624189;
    public static int string_7f0e0101 = 2131624193;
    public static int string_7f0e0125 = 2131624229;
    public static int string_7f0e0127 = 2131624231;
    public static int string_7f0e0128 = 2131624232;
    public static int string_7f0e012a = 2131624234;
    public static int string_7f0e012c = 2131624236;
    public static int string_7f0e013d = 2131624253;
    public static int string_7f0e0143 = 2131624259;
    public static int string_7f0e014e = 2131624270;
    public static int string_7f0e0150 = 2131624272;
}
