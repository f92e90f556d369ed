package com.google.android.gms.ads;

/** STAND-IN for the ads SDK: no ad is ever served, so no listener hears of a loaded ad. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
