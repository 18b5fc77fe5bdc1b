package com.sun.math;

/**
 * Drawable ids. The fields are not final, so callers read them at runtime instead of inlining
 * them. Values must track the packaged drawables.
 */
public final class R$drawable {
    public static int drawable_7f07007d = 2131165309;
    public static int drawable_7f070082 = 2131165314;
    public static int drawable_7f0700ad = 2131165357;
    public static int drawable_7f0700ae = 2131165358;
    public static int drawable_7f0700e5 = 2131165413;
    public static int drawable_7f0700e6 = 2131165414;
    public static int drawable_7f0700f5 = 2131165429;
    public static int drawable_7f0700f6 = 2131165430;
    public static int drawable_7f0700f8 = 2131165432;
    public static int drawable_7f0700f9 = 2131165433;
    public static int drawable_7f070102 = 2131165442;
    public static int drawable_7f070103 = 2131165443;
    public static int drawable_7f070133 = 2131165491;
    public static int drawable_7f070137 = 2131165495;
    public static int drawable_7f070142 = 2131165506;
    public static int drawable_7f070143 = 2131165507;
}
