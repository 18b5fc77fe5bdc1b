/*
 * One chat message with a role, plain text content, an image URL and separate reasoning_content
 * text.
 */
package com.sun.math;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ChatGptMessage implements Serializable {

    public String role;
    public String content;

    public String imageUrl;


    public String reasoning_content;
}
