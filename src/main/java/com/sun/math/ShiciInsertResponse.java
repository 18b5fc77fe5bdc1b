/*
 * Serializable wrapper whose only field, data, is one int.
 */
package com.sun.math;

import java.io.Serializable;

public class ShiciInsertResponse implements Serializable {
    public int data;
}
