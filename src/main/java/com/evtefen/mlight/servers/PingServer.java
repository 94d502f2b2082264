/*
 * Times how long it takes to look up a host and reach it with InetAddress.isReachable, with a 5000
 * ms limit. Returns the elapsed milliseconds, or -1 when the host is unreachable or an I/O error
 * occurs.
 */
package com.evtefen.mlight.servers;

import java.io.IOException;
import java.net.InetAddress;

public class PingServer {

    public static long ping(String host) {
        InetAddress address;
        try {
            long start = System.currentTimeMillis();
            address = InetAddress.getByName(host);
            if (address.isReachable(5000)) {
                return System.currentTimeMillis() - start;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }


}
