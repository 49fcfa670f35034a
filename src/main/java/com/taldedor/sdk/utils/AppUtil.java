/*
 * Static helpers used by the request tasks and the UI: the terminal id and the signing secret
 * derived from it, phone-number checks and masking, screen and density helpers, random strings,
 * device and package lookups, and Base64. The only state they share is the terminal id stored in
 * the SDK's preferences.
 */
package com.taldedor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;

import com.taldedor.framework.utils.MD5Util;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Device and text helpers of the SDK.
 */
public class AppUtil {
    private static final String KEY_TID = "tid";
    private static final String RANDOM_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The terminal id: 32 hex chars made once and kept in the SDK's preferences.
     */
    public static synchronized String getTid() {
        SharedPreferences sp = SDKPereferenceUtil.getPrefs();
        String tid = sp.getString(KEY_TID, "");
        if (tid.isEmpty()) {
            tid = UUID.randomUUID().toString().replace("-", "");
            // apply updates the in-memory preferences at once, so a later call reads the new id
            // even before the disk write ends. Being synchronized, two first calls cannot each
            // store a different id.
            sp.edit().putString(KEY_TID, tid).apply();
        }
        return tid;
    }

    /** The secret that signs requests: lower-case hex MD5 of tid + apisecret. */
    public static String getApiSecret2(String tid, String apisecret) {
        return MD5Util.getMd5(tid + apisecret).toLowerCase();
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobiles(String mobiles) {
        // matches needs the whole string to fit, so spaces, a leading +86 or a twelfth digit all
        // fail.
        return mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * s with all but its first keepFront and last keepBack chars replaced by '*' (a phone number
     * with 3 and 4 shows as 138****5678); a string too short to mask stays as it is.
     */
    public static String replaceStringWithAsterisk(String s, int keepFront, int keepBack) {
        // "13812345678" with 3 and 4 gives to = 7, so indexes 3 to 6 become '*'. With 6 and 5 on
        // the same text, to = 6 and keepFront >= to, so the text comes back unchanged.
        int to = s.length() - keepBack;
        if (keepFront >= to) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s);
        for (int i = keepFront; i < to; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 11dp at density
        // 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /** length random letters and digits. */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each char is drawn uniformly from the 62 letters and digits; a length of 0 gives an
            // empty string.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** The device id (Settings.Secure.ANDROID_ID), "" when absent. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** This app's PackageInfo, null when it cannot be read. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 (standard, ASCII bytes) of data, for the crash report. */
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
