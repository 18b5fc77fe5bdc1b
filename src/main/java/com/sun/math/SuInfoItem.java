/*
 * Pairs two SuInfo values, topInfo and bottomInfo, with a boolean top.
 */
package com.sun.math;

import java.io.Serializable;

public class SuInfoItem implements Serializable {
    public SuInfo topInfo;
    public SuInfo bottomInfo;
    public boolean top;
}
