/*
 * Collects the device's DNS servers and wifi gateway as text through the system network services.
 * Both methods return an empty string rather than null when nothing is known.
 */
package com.zalnevex.hyrbird.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * Network facts for the crash report of a failed game-address download.
 */
public class PingUtil {

    private PingUtil() {
    }

    /**
     * The active network's DNS servers, comma separated, or "" when unknown.
     */
    public static String getDns() {
        // Reads through the application held in MyApp.mApp, which must already be set.
        ConnectivityManager cm = (ConnectivityManager) MyApp.mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties == null) {
            return "";
        }
        StringBuilder dns = new StringBuilder();
        // Addresses keep the order LinkProperties gives and are joined by bare commas, with no
        // spaces.
        for (InetAddress address : properties.getDnsServers()) {
            if (dns.length() > 0) {
                dns.append(',');
            }
            dns.append(address.getHostAddress());
        }
        return dns.toString();
    }

    /**
     * The wifi DHCP gateway as dotted text, or "" when there is none.
     */
    public static String getGateway(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifi.getDhcpInfo();
        if (info == null || info.gateway == 0) {
            return "";
        }
        // DhcpInfo holds the address little-endian: the lowest byte is the first part.
        int g = info.gateway;
        // Each part is masked to 0..255. A gateway int of 0x04030201 gives the parts 1, 2, 3 and 4
        // in that order.
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >>> 24) & 0xff);
    }
}
