/*
 * Holds a package-private list of choices, each wrapping one ChatGptMessage.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.List;

public class ChatMessageResponse implements Serializable {

    List<ChatMessageItemResponse> choices;
}
