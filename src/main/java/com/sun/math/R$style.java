package com.sun.math;

/**
 * Style ids. They must match the packaged resources.
 */
public final class R$style {
    public static int style_7f0f0164 = 2131689828;
    public static int style_7f0f0166 = 2131689830;
}
