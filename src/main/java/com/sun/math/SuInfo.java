/*
 * Serializable pair of an int resId and a showName string.
 */
package com.sun.math;

import java.io.Serializable;

public class SuInfo implements Serializable {
    public int resId;
    public String showName;
}
