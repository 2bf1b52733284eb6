/*
 * Creates one Utils on the application context when the application starts.
 */
package com.telsatra.dk;

import android.app.Application;

public class MySSApp extends Application {
    Utils util;

    String uniqueId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        util = new Utils(getApplicationContext());

    }
}
