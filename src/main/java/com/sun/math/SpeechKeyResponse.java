/*
 * Serializable response whose only field is the string name.
 */
package com.sun.math;

import java.io.Serializable;

public class SpeechKeyResponse implements Serializable {
    public String name;
}
