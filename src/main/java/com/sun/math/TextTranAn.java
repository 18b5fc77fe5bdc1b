/*
 * Holds two strings: translatedText and detectedSourceLanguage.
 */
package com.sun.math;

import java.io.Serializable;

public class TextTranAn implements Serializable {
    public String translatedText;
    public String detectedSourceLanguage;
}
