// Stand-in for the StartApp SDK: no network and no ad. Only what this app calls.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
