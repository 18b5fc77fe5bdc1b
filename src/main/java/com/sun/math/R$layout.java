package com.sun.math;

/**
 * Layout ids. activity_music_history_list and activity_sub are set as content views in onCreate,
 * so their values must match the packaged layouts.
 */
public final class R$layout {
    public static int layout_7f0b0032 = 2131427378;
    public static int layout_7f0b0033 = 2131427379;
    public static int layout_7f0b0040 = 2131427392;
    public static int layout_7f0b0041 = 2131427393;
    public static int layout_7f0b0043 = 2131427395;
    public static int layout_7f0b0044 = 2131427396;
    public static int activity_music_history_list = 2131427399;
    public static int layout_7f0b0051 = 2131427409;
    public static int layout_7f0b005b = 2131427419;
    public static int activity_sub = 2131427426;
    public static int layout_7f0b0063 = 2131427427;
    public static int layout_7f0b0064 = 2131427428;
    public static int layout_7f0b0067 = 2131427431;
    public static int layout_7f0b0068 = 2131427432;
    public static int layout_7f0b006a = 2131427434;
    public static int layout_7f0b006c = 2131427436;
    public static int layout_7f0b0071 = 2131427441;
    public static int layout_7f0b0075 = 2131427445;
    public static int layout_7f0b0079 = 2131427449;
    public static int layout_7f0b007c = 2131427452;
    public static int layout_7f0b007d = 2131427453;
    public static int layout_7f0b0080 = 2131427456;
    public static int layout_7f0b0083 = 2131427459;
    public static int layout_7f0b0085 = 2131427461;

}
