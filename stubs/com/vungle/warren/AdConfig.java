// Stand-in for the Vungle SDK: no network and no ad. Only what this app calls.
package com.vungle.warren;

public class AdConfig {
    boolean autoRotate, backButtonImmediatelyEnabled, muted, transitionAnimationEnabled;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setTransitionAnimationEnabled(boolean transitionAnimationEnabled) {
        this.transitionAnimationEnabled = transitionAnimationEnabled;
    }
}
