package com.sun.math;

/**
 * Colour ids, not final. Values must match the packaged resources.
 */
public final class R$color {
    public static int color_7f05002f = 2131034159;
    public static int color_7f05003d = 2131034173;
    public static int color_7f050044 = 2131034180;
    public static int color_7f05007b = 2131034235;
    public static int color_7f0500d4 = 2131034324;
}
