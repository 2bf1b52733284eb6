// Stand-in for the Vungle SDK: no network and no ad. Only what this app calls.
package com.vungle.warren;

/** No ad is ever ready, so playing one reports an error. */
public class Vungle {
    public static boolean canPlayAd(String id) {
        return false;
    }

    public static void playAd(String id, AdConfig adConfig, PlayAdCallback callback) {
        callback.onError(id, new IllegalStateException("No ad is ready for " + id));
    }
}
