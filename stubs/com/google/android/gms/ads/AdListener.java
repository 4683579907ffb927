/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener): the events an ad view reports;
 * each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
