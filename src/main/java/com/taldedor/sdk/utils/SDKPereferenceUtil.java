package com.taldedor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldedor.sdk.manager.SDKControler;

/**
 * The SDK's SharedPreferences ("pyw_sdk"): the last pay method, the times dialogs were shown
 * and the terminal id. Without an SDK context nothing is stored and reads give the defaults.
 */
public class SDKPereferenceUtil {
    private static final String PREFS_NAME = "pyw_sdk";
    private static final String KEY_PAY_METHOD = "pay_method";
    private static final String KEY_DIALOG_TIME = "dialog_time_";

    /** The SDK's preferences, null when SDKControler has no context yet. */
    static SharedPreferences getPrefs() {
        Context context = SDKControler.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The last pay method chosen, 0 when none was saved. */
    public static int getPayMethod() {
        SharedPreferences sp = getPrefs();
        return sp == null ? 0 : sp.getInt(KEY_PAY_METHOD, 0);
    }

    public static void setPayMethod(int payMethod) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putInt(KEY_PAY_METHOD, payMethod).apply();
        }
    }

    /** Records now, in epoch seconds, as the time the dialog name was shown. */
    public static void saveDialogTime(String name) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            sp.edit().putLong(KEY_DIALOG_TIME + name, System.currentTimeMillis() / 1000).apply();
        }
    }

    /** Epoch seconds saved by saveDialogTime(name), 0 when never saved. */
    public static long getDialogTime(String name) {
        SharedPreferences sp = getPrefs();
        return sp == null ? 0 : sp.getLong(KEY_DIALOG_TIME + name, 0);
    }
}
