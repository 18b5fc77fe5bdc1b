/*
 * Serializable request whose only field is the string name.
 */
package com.sun.math;

import java.io.Serializable;

public class ShiciReq implements Serializable {
    public String name;
}
