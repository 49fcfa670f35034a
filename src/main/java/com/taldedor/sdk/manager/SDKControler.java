/*
 * Static holder of the application context and the current activity, shared by the whole SDK; init
 * must set the context before getSDKType, getMetaData or getSDKConfig, which all dereference it.
 */
package com.taldedor.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's hold on the app: the application context (PYWSDKManager.onAppCreate), the game's
 * current activity (PYWPlatform.init and the bridge) and the package's settings.
 */
public class SDKControler {
    private static Context sContext;
    private static Activity sActivity;

    /**
     * Runs once per start, from PYWSDKManager.onAppCreate.
     */
    public static void init(Application app) {
        // Keeps the application context rather than the Application passed in, so it outlives any
        // activity.
        sContext = app.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Each call replaces the last; the stored activity stays referenced until replaced.
     */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * String resource "pyw_sdk_type".
     */
    public static String getSDKType() {
        // A missing resource gives id 0, and getString(0) throws Resources.NotFoundException.
        return sContext.getString(sContext.getResources().getIdentifier("pyw_sdk_type", "string",
                sContext.getPackageName()));
    }

    public static SDKConfig getSDKConfig() {
        return new SDKConfig(getMetaData("pyw_promo"));
    }

    /**
     * The manifest's application meta-data as text (numbers included), "" when absent.
     */
    public static String getMetaData(String name) {
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // An app with no meta-data block has a null bundle, which counts as absent.
            Object value = meta != null ? meta.get(name) : null;
            // String.valueOf turns any type into text, so an integer meta-data 5 reads as "5".
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("px", "meta-data " + name + ": " + e);
            return "";
        }
    }
}
