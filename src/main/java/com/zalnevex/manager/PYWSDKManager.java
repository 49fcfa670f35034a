/*
 * Forwards the host Application's lifecycle to the SDK through static calls that keep no state.
 * Only onAppCreate does any work, handing the application to SDKControler.init; the other two
 * hooks are empty.
 */
package com.zalnevex.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.taldedor.sdk.manager.SDKControler;

/**
 * The SDK's hooks into the game's Application.
 */
public class PYWSDKManager {

    /**
     * Called once per start, by PYWPoxyApplication.onCreate or, in a game's own Application,
     * PywAppProxy.onCreate.
     */
    public static void onAppCreate(Application app) {
        SDKControler.init(app);
    }

    /**
     * Nothing in the SDK needs the base context before onCreate.
     */
    public static void onAppAttachBaseContext(Application app, Context base) {
    }

    /**
     * The SDK's screens pick their layout when they open, so a configuration change needs
     * nothing here.
     */
    public static void onAppConfigurationChanged(Application app, Configuration newConfig) {
    }
}
