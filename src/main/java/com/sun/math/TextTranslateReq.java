/*
 * Holds strings source, target, q, model and format for one request.
 */
package com.sun.math;

import java.io.Serializable;

public class TextTranslateReq implements Serializable {
    public String source;
    public String target;
    public String q;
    public String model;
    public String format;
}
