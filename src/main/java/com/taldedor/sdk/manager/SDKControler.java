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
     * Runs twice per start (PYWPoxyApplication and PywAppProxy); the second call stores the
     * same context again.
     */
    public static void init(Application app) {
        if (app != null) {
            sContext = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        }
    }

    public static Context getContext() {
        if (sContext == null && sActivity != null) {
            return sActivity.getApplicationContext();
        }
        return sContext;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * String resource "pyw_sdk_type", "" when missing.
     */
    public static String getSDKType() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier("pyw_sdk_type", "string", context.getPackageName());
        return id > 0 ? context.getString(id) : "";
    }

    public static SDKConfig getSDKConfig() {
        return new SDKConfig(getMetaData("pyw_promo"));
    }

    /**
     * The manifest's application meta-data as text (numbers included), "" when absent.
     */
    public static String getMetaData(String name) {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta != null ? meta.get(name) : null;
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("px", "meta-data " + name + ": " + e);
            return "";
        }
    }
}
