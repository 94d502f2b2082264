/*
 * Two static network helpers: one asks ConnectivityManager whether the active network is
 * connected, the other scans network interfaces for a local IPv4 address.
 */
package com.evtefen.mlight.tunnel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class TunnelUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /** The first IPv4 address of this device that is not loopback, or 127.0.0.1. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are taken in enumeration order and the first match wins;
            // any exception, including a null enumeration, ends the scan and falls back to
            // loopback.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "127.0.0.1";
    }
}
