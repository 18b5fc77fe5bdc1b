/*
 * Serializable request carrying one int, page, which defaults to 0.
 */
package com.sun.math;

import java.io.Serializable;

public class SendReq implements Serializable {
    public int page;
}
