// Stand-in for the Facebook Audience Network SDK: no network and no ad. Only what this app calls.
package com.facebook.ads;

/** An interstitial that is never loaded. */
public class InterstitialAd implements Ad {
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
