/*
 * Like ChatGpt, but its messages are ChatGptMessage2 entries with multi-part content.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.List;

public class ChatGptImg implements Serializable {

    public String model;
    public List<ChatGptMessage2> messages;
}
