/*
 * Serializable response whose only field is the audioContent string.
 */
package com.sun.math;

import java.io.Serializable;

public class TextVoiceTranslateResponse implements Serializable {
    public String audioContent;
}
