package com.google.android.gms.ads;

/** STAND-IN for the ads SDK: a request carries nothing, and no ad is ever served. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
