/*
 * Paging request holding int limit and offset, both 0 by default.
 */
package com.sun.math;

import java.io.Serializable;

public class TempGoodGet implements Serializable {
    public int limit;
    public int offset;
}
