// Stand-in for the Facebook Audience Network SDK: no network and no ad. Only what this app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner that never fills: loadAd reports the failure to its listener. */
public class AdView extends View implements Ad {
    private AdListener adListener;

    /**
     * placementId and adSize are ignored in this stub; the real banner uses them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("No fill: no ad was served"));
        }
    }

    /** A destroyed banner reports nothing more. */
    public void destroy() {
        adListener = null;
    }
}
