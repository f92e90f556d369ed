package com.google.android.gms.ads.formats;

/** STAND-IN for the ads SDK's native ad; none is ever served. */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
