/*
 * Holds three longs, startTime, endTime and parentTime, plus msg and url strings.
 */
package com.sun.math;

import java.io.Serializable;

public class TextSrtAn implements Serializable {
    public long startTime;
    public long endTime;
    public long parentTime;
    public String msg;
    public String url;
}
