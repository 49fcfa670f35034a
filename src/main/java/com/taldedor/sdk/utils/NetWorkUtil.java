/*
 * Sorts the current connection into one of the NetworkType labels, and derives availability and a
 * cmwap check from that label. getNetworkType is the core. It returns UNKNOWN when there is no
 * active network and WIFI for Wi-Fi. Any other connection is split by its telephony subtype into
 * 2G, with everything else labelled 3G. isNetworkAvailable and isCmwap both call it. isCmwap also
 * reads the extra info of the mobile NetworkInfo.
 */
package com.taldedor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {
    private NetWorkUtil() {
    }

    /**
     * 检查是否有可用的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // getNetworkType returns only UNKNOWN, WIFI, NET_2G or NET_3G, and of these only UNKNOWN
        // is a suffix of "unknown". So this is false exactly when there is no active network.
        return !(NetworkType.UNKNOWN.endsWith(getNetworkType(context)));
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // A failing lookup, such as the SecurityException raised without ACCESS_NETWORK_STATE, is
        // swallowed and leaves info null, which leads to UNKNOWN below.
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ex) {
        }
        // No active network info available
        if (null == info) {
            return NetworkType.UNKNOWN;
        }
        // If WiFi is currently connected
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // If 3G or 2G is currently connected, the subtype network within the TelephonyManager class can be identified
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networktype = telephonyManager.getNetworkType();
        // Only these five subtypes count as 2G. Any other value, such as NETWORK_TYPE_UNKNOWN or
        // LTE, falls through to NET_3G.
        if (networktype == TelephonyManager.NETWORK_TYPE_GPRS
                || networktype == TelephonyManager.NETWORK_TYPE_EDGE
                || networktype == TelephonyManager.NETWORK_TYPE_CDMA
                || networktype == TelephonyManager.NETWORK_TYPE_1xRTT
                || networktype == TelephonyManager.NETWORK_TYPE_IDEN) {
            return NetworkType.NET_2G;
        }
        return NetworkType.NET_3G;
    }

    /**
     * 判断是否是cmwap接入点
     */
    public static boolean isCmwap(Context context) {
        String netType = getNetworkType(context);
        // Only a 2G label leads to the access-point check; Wi-Fi, 3G and unknown return false
        // without looking further.
        if (NetworkType.NET_2G .equals(netType)) {
            try {
                ConnectivityManager connectMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectMgr != null) {
                    NetworkInfo mobNetInfo = connectMgr
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Case is ignored, so "CMWAP" matches too. A null extra info gives false
                    // because equalsIgnoreCase(null) is false.
                    if (mobNetInfo != null && mobNetInfo.isConnected()
                            && NetworkType.NET_CMWAP.equalsIgnoreCase(mobNetInfo.getExtraInfo())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * getNetworkType returns only UNKNOWN, WIFI, NET_2G or NET_3G; NET_CMWAP is the value isCmwap
     * compares against.
     */
    public static class NetworkType {
        public static final String UNKNOWN = "unknown";
        public static final String NET_2G = "2G";
        public static final String NET_3G = "3G";
        public static final String WIFI = "wifi";
        public static final String NET_CMWAP = "cmwap";
        public static final String NET_CMNET = "cmnet";
    }
}
