/*
 * Has the same three fields as SaveHistoryInfo, with no logic.
 */
package com.sun.math;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveHistoryInfoOld implements Serializable {
    public ArrayList<ChatGptMessage> chatGptMessageArrayList;
    public long time;
    public String title;
}
