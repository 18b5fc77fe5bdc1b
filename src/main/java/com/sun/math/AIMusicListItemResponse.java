package com.sun.math;

import java.io.Serializable;

/**
 * One music history item: cover image (url or path), title and time in epoch milliseconds.
 */
public class AIMusicListItemResponse implements Serializable {
    public String image;
    public String title;
    public long time;
}
