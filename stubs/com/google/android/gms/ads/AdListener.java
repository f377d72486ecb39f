/*
 * Stand-in for Google Mobile Ads' AdListener, an ad service that can't be had here. No ad ever
 * loads, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
