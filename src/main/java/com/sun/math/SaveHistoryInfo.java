/*
 * Serializable holder of a ChatGptMessage list, a long time and a title.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveHistoryInfo implements Serializable {
    public ArrayList<ChatGptMessage> chatGptMessageArrayList;
    public long time;
    public String title;
}
