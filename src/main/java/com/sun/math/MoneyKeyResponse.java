/*
 * Serializable pair of a key string and an integer count.
 */
package com.sun.math;

import java.io.Serializable;

public class MoneyKeyResponse implements Serializable {


    public String key;
    public int count;
}
