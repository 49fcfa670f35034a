/*
 * All reads and writes go to one private preferences file opened through SDKControler's context,
 * so that context must be set before any call. Writes use apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.taldedor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldedor.sdk.manager.SDKControler;

/**
 * The SDK's SharedPreferences ("pyw_sdk"): the last pay method, the times dialogs were shown
 * and the terminal id.
 */
public class SDKPereferenceUtil {
    private static final String PREFS_NAME = "pyw_sdk";
    private static final String KEY_PAY_METHOD = "pay_method";
    /**
     * Joined with a dialog name to make one key per dialog: "dialog_time_" + "notice" for a dialog
     * named notice.
     */
    private static final String KEY_DIALOG_TIME = "dialog_time_";

    static SharedPreferences getPrefs() {
        return SDKControler.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The last pay method chosen, 0 when none was saved. */
    public static int getPayMethod() {
        return getPrefs().getInt(KEY_PAY_METHOD, 0);
    }

    public static void setPayMethod(int payMethod) {
        getPrefs().edit().putInt(KEY_PAY_METHOD, payMethod).apply();
    }

    /** Records now, in epoch seconds, as the time the dialog name was shown. */
    public static void saveDialogTime(String name) {
        // Dividing milliseconds by 1000 truncates, so stored times are whole seconds.
        getPrefs().edit().putLong(KEY_DIALOG_TIME + name, System.currentTimeMillis() / 1000).apply();
    }

    /** Epoch seconds saved by saveDialogTime(name), 0 when never saved. */
    public static long getDialogTime(String name) {
        return getPrefs().getLong(KEY_DIALOG_TIME + name, 0);
    }
}
