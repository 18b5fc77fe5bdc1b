/*
 * Serializable holder for one text string, with no behavior.
 */
package com.sun.math;

import java.io.Serializable;

public class InputText implements Serializable {

    public String text;
}
