/*
 * Asks for one native ad and, once it has loaded, inflates the given layout and adds it at full
 * width over the activity's content. The callback does not use the ad object; its arrival only
 * triggers the layout. If no ad arrives, the layout is never added.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Asks for a native ad and shows the given layout on the activity only once an ad has come.
 */
public class NativeAdLoader {

    public void loadNative(final Activity activity, final int layout) {
        new AdLoader.Builder(activity)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // addContentView lays the view over the existing content instead of
                        // replacing it; it matches the width and wraps the height.
                        activity.addContentView(activity.getLayoutInflater().inflate(layout, null),
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
