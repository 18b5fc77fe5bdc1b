/*
 * Google Mobile Ads stand-in: the ad service can't be reached here, so this plain replacement
 * carries only what the app calls. It shows no real ads and pays nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
