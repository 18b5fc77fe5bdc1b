/*
 * Serializable holder with a single public string field and no behavior.
 */
package com.sun.math;

import java.io.Serializable;

public class HistoryReq implements Serializable {

    public String start_after_history_item_idrequired;
}
