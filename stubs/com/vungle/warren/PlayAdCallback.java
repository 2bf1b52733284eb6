// Stand-in for the Vungle SDK: no network and no ad. Only what this app calls.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdEnd(String id, boolean completed, boolean isCTAClicked);

    void onAdStart(String id);

    void onError(String id, Throwable throwable);
}
