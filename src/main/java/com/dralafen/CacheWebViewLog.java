/*
 * Writes debug lines to the Android log under one fixed tag; the boolean overload logs only when
 * its flag is true.
 */
package com.dralafen;

import android.util.Log;

/**
 * 类功能描述：CacheWebView用到的日志类
 */
class CacheWebViewLog {

    private static final String TAG = "CacheWebView";

    public static void d(String pMsg) {
        Log.d(TAG, pMsg);
    }

    public static void d(String pMsg, boolean isDebug) {
        if (isDebug) {
            CacheWebViewLog.d(pMsg);
        }
    }

}
