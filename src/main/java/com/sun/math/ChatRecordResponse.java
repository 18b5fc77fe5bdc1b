/*
 * Serializable holder for a single package-private text string.
 */
package com.sun.math;

import java.io.Serializable;

public class ChatRecordResponse implements Serializable {

    String text;
}
