/*
 * Wraps a list of Shici under data, which stays null if unset.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.List;

public class ShiciListResponse implements Serializable {
    public List<Shici> data;
}
