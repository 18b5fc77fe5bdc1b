/*
 * Serializable holder pairing a model name with a list of ChatGptMessage entries.
 */
package com.sun.math;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ChatGpt implements Serializable {

    public String model;
    public List<ChatGptMessage> messages;
}
