// Stand-in for the ad service's client, which can't be had here: no network and no real ads.
package com.google.android.gms.ads;

/** Hears what happens to an ad. onAdOpened() is called when an ad opens, onAdClicked() when it is tapped. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
