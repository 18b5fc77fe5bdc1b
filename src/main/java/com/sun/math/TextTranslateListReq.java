/*
 * Same fields as TextTranslateReq, except that q is a list of strings.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.List;

public class TextTranslateListReq implements Serializable {
    public String source;
    public String target;
    public List<String> q;
    public String model;
    public String format;
}
