package com.google.android.gms.ads.reward;

/** STAND-IN for the ads SDK's rewarded video ad; none is ever served. */
public interface RewardedVideoAd {
}
