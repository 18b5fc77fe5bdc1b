/*
 * Serializable holder of two strings: fullName and email.
 */
package com.sun.math;

import java.io.Serializable;

public class SpeechHeadBean implements Serializable {
    public String fullName;
    public String email;
}
