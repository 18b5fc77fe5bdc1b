/*
 * Serializable wrapper for one URL string; @Keep stops code shrinking from removing it.
 */
package com.sun.math;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ChatGptImageMessage implements Serializable {

    public String url;
}
