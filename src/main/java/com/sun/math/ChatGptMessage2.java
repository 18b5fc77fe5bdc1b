/*
 * Chat message variant whose content is a list of ChatGptContentMessage parts instead of one
 * string, beside role and reasoning_content.
 */
package com.sun.math;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ChatGptMessage2 implements Serializable {

    public String role;
    public String reasoning_content;

    public List<ChatGptContentMessage> content;



}
