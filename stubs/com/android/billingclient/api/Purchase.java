/*
 * Play Billing stand-in: the store can't be reached here, so this plain replacement carries only
 * what the app calls. A purchase exists only where a test makes one.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    private boolean acknowledged;

    public Purchase(List<String> products, String purchaseToken, long purchaseTime, int purchaseState) {
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
    }

    /** Product ids. */
    public List<String> b() {
        return products;
    }

    /** Purchase state: 1 purchased, 2 pending. */
    public int c() {
        return purchaseState;
    }

    /** Purchase token. */
    public String e() {
        return purchaseToken;
    }

    /** Whether the purchase is acknowledged. */
    public boolean g() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
