// Stand-in for the StartApp SDK: no network and no ad. Only what this app calls.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static void disableSplash() {
    }
}
