// Stand-in for the Facebook Audience Network SDK: no network and no ad. Only what this app calls.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
