/*
 * Holds a name, an int resId, and tip and style strings.
 */
package com.sun.math;

import java.io.Serializable;

public class SuImageInfo implements Serializable {
    public String name;
    public int resId;
    public String tip;
    public String style;
}
