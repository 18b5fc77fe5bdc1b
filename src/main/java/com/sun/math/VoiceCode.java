/*
 * A Serializable pair of strings, languageCode and ssmlGender, with no behaviour.
 */
package com.sun.math;

import java.io.Serializable;

public class VoiceCode implements Serializable {

    public String languageCode;

    public String ssmlGender;
}
