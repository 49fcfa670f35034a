/*
 * Application entry point: runs the parent setup, keeps a static handle to the instance, then
 * initializes LitePal.
 */
package com.zalnevex.hyrbird.game;

import android.app.Application;

import com.zalnevex.open.PYWPoxyApplication;

import org.litepal.LitePal;

public class MyApp extends PYWPoxyApplication {
    private boolean isCertInit = false;
    public static Application mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before LitePal starts, so code running afterwards can reach the application through
        // MyApp.mApp.
        mApp = this;
        LitePal.initialize(this);
    }

}
