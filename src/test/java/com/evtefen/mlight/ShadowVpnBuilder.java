/*
 * Robolectric shadow of VpnService.Builder for these tests. Each add call appends one text line to
 * the static config list and returns the real builder, so chained calls keep working. The
 * InetAddress overloads turn the address into text and reuse the String ones. establish gives null
 * while VpnService.prepare still asks for consent; otherwise it opens a new empty cache file,
 * read-write, as the interface. Nothing here clears config, so entries from every builder and
 * every test pile up until someone clears it.
 */
package com.evtefen.mlight;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's VPN layer, which Robolectric lacks: the builder records the interface
 * it is asked for, and establish hands out a file as the interface (once VPN consent was given).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    public static final List<String> config = new ArrayList<>();
    /**
     * Robolectric injects the shadowed builder here; returning it keeps the fluent chain pointing
     * at the object the caller holds.
     */
    @RealObject
    private VpnService.Builder real;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        config.add("address " + address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addAddress(java.net.InetAddress address, int prefixLength) {
        // getHostAddress gives the address as text, so both overloads record identical entries.
        return addAddress(address.getHostAddress(), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        config.add("route " + address + "/" + prefixLength);
        return real;
    }

    @Implementation
    protected VpnService.Builder addRoute(java.net.InetAddress address, int prefixLength) {
        return addRoute(address.getHostAddress(), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        config.add("dns " + address);
        return real;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(java.net.InetAddress address) {
        return addDnsServer(address.getHostAddress());
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        config.add("allow " + packageName);
        return real;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        config.add("disallow " + packageName);
        return real;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // prepare returns an Intent while consent is missing; TunnelFlow sets the prepare result
        // to null, so its tests get past this check.
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        // Each call gets its own fresh file, which carries no packets and only gives the caller a
        // descriptor it can hold and close.
        File tun = File.createTempFile("tun", null, RuntimeEnvironment.getApplication().getCacheDir());
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
