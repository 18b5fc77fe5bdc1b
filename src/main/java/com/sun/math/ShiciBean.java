/*
 * Serializable holder of four strings: title, dynasty, author_name and content.
 */
package com.sun.math;

import java.io.Serializable;

public class ShiciBean implements Serializable {
    public String title;
    public String dynasty;
    public String author_name;
    public String content;
}
