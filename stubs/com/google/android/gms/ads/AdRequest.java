package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request and its builder (the AdMob SDK is not served here).
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
