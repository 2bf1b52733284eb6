// Stand-in for the StartApp SDK: no network and no ad. Only what this app calls.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/** A banner that never fills: loadAd reports the failure to its listener. */
public class Banner extends View {
    private final BannerListener bannerListener;

    public Banner(Context context, BannerListener bannerListener) {
        super(context);
        this.bannerListener = bannerListener;
    }

    public void loadAd() {
        bannerListener.onFailedToReceiveAd(this);
    }
}
