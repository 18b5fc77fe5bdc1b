/*
 * Google Mobile Ads stand-in: the ad service can't be reached here, so this plain replacement
 * carries only what the app calls. It shows no real ads and pays nothing.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
