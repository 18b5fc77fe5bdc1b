/*
 * One content part holding a type string, text and a ChatGptImageMessage reference.
 */
package com.sun.math;

import java.io.Serializable;

public class ChatGptContentMessage implements Serializable {

    public String type;
    public String text;

    public ChatGptImageMessage image_url;

}
