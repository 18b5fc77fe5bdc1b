package com.sun.math;

/**
 * Resource id constants. Each value must match the packaged resource table, so change it only
 * together with the resources. An id absent from the inflated layout makes findViewById return
 * null.
 */
public final class R$id {
    public static int id_7f080027 = 2131230759;
    /**
     * Frame the history screen adds its banner AdView into.
     */
    public static int banner_container = 2131230779;
    /**
     * Back button. Both activities that use it only call finish on click.
     */
    public static int back_button = 2131230794;
    public static int id_7f080053 = 2131230803;
    public static int id_7f08005d = 2131230813;
    public static int id_7f08005f = 2131230815;
    public static int id_7f080064 = 2131230820;
    public static int id_7f080065 = 2131230821;
    public static int id_7f08006b = 2131230827;
    public static int id_7f08006d = 2131230829;
    public static int id_7f08006e = 2131230830;
    public static int id_7f080070 = 2131230832;
    public static int id_7f080073 = 2131230835;
    public static int id_7f080076 = 2131230838;
    public static int id_7f08007a = 2131230842;
    public static int id_7f08007b = 2131230843;
    public static int id_7f08007c = 2131230844;
    public static int id_7f080081 = 2131230849;
    public static int id_7f080083 = 2131230851;
    public static int id_7f08008c = 2131230860;
    public static int id_7f08008d = 2131230861;
    public static int id_7f08008e = 2131230862;
    public static int id_7f080092 = 2131230866;
    public static int id_7f080093 = 2131230867;
    public static int id_7f080096 = 2131230870;
    public static int id_7f080098 = 2131230872;
    public static int id_7f0800a4 = 2131230884;
    public static int id_7f0800a7 = 2131230887;
    public static int id_7f0800a8 = 2131230888;
    public static int id_7f0800ae = 2131230894;
    public static int id_7f0800b0 = 2131230896;
    public static int id_7f0800b7 = 2131230903;
    public static int id_7f0800ba = 2131230906;
    public static int id_7f0800bd = 2131230909;
    public static int id_7f0800be = 2131230910;
    public static int id_7f0800bf = 2131230911;
    public static int id_7f0800c0 = 2131230912;
    public static int id_7f0800c2 = 2131230914;
    public static int id_7f0800c4 = 2131230916;
    public static int id_7f0800c5 = 2131230917;
    public static int id_7f0800ce = 2131230926;
    public static int id_7f0800e1 = 2131230945;
    public static int id_7f0800ee = 2131230958;
    public static int id_7f0800f4 = 2131230964;
    public static int id_7f0800f8 = 2131230968;
    public static int id_7f0800fb = 2131230971;
    public static int id_7f0800fd = 2131230973;
    public static int id_7f080100 = 2131230976;
    public static int id_7f08010a = 2131230986;
    public static int id_7f08010c = 2131230988;
    public static int id_7f08010d = 2131230989;
    public static int id_7f080111 = 2131230993;

    public static int id_7f080116 = 2131230998;
    public static int id_7f080117 = 2131230999;
    public static int id_7f080118 = 2131231000;
    public static int id_7f08011a = 2131231002;
    public static int id_7f08011b = 2131231003;
    public static int id_7f080123 = 2131231011;
    public static int id_7f080124 = 2131231012;
    public static int id_7f080126 = 2131231014;
    /**
     * RecyclerView holding the history list.
     */
    public static int recycler_view = 2131231018;
    public static int id_7f08012b = 2131231019;
    public static int id_7f08012c = 2131231020;
    public static int id_7f08012d = 2131231021;
    public static int id_7f08012e = 2131231022;
    public static int id_7f08012f = 2131231023;
    public static int id_7f080130 = 2131231024;
    public static int id_7f080131 = 2131231025;
    public static int id_7f080132 = 2131231026;
    public static int id_7f080139 = 2131231033;
    public static int id_7f08013c = 2131231036;
    public static int id_7f08013e = 2131231038;
    public static int id_7f08014f = 2131231055;
    public static int id_7f080150 = 2131231056;
    public static int id_7f08015b = 2131231067;
    /**
     * Spacer whose height is set at runtime to the status bar height, because that bar is made
     * transparent.
     */
    public static int status_bar_view = 2131231080;
    public static int id_7f08016a = 2131231082;
    public static int id_7f080177 = 2131231095;

    public static int id_7f080178 = 2131231096;
    public static int id_7f080179 = 2131231097;
    public static int id_7f080183 = 2131231107;
    public static int id_7f0801b0 = 2131231152;
    public static int id_7f0801b1 = 2131231153;
    public static int id_7f0801b2 = 2131231154;
    /**
     * Text view in SubActivity that shows the purchase time.
     */
    public static int sub_time_text = 2131231156;
    public static int id_7f0801ba = 2131231162;
    public static int id_7f0801c0 = 2131231168;
    public static int id_7f0801ca = 2131231178;
    public static int id_7f0801cb = 2131231179;
    public static int id_7f0801d4 = 2131231188;
    public static int id_7f0801d9 = 2131231193;
    public static int id_7f0801dc = 2131231196;
    public static int id_7f0801e5 = 2131231205;
}
