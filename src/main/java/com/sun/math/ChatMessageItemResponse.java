/*
 * One choice entry wrapping a single ChatGptMessage in a package-private field.
 */
package com.sun.math;

import java.io.Serializable;

public class ChatMessageItemResponse implements Serializable {

    ChatGptMessage message;
}
