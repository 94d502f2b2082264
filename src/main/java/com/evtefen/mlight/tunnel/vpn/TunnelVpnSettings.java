package com.evtefen.mlight.tunnel.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * Tunnel settings passed between components as a Parcel.
 */
public class TunnelVpnSettings implements Parcelable {

    public String password;
    public boolean enabled;
    public boolean useProxy;
    public boolean allowLan;
    public boolean ipv6;
    public boolean autoStart;
    public boolean bypassLocal;
    
    public String[] dnsServers;
    public String[] allowedApps;
    public String[] excludedRoutes;

    public String serverHost;

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields go out in this fixed order, with booleans as 1 or 0; the reading side must take
        // them back in exactly this order and with the same types.
        dest.writeString(serverHost);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(useProxy ? 1 : 0);
        dest.writeStringArray(allowedApps);
        dest.writeString(password);
        dest.writeStringArray(dnsServers);
        dest.writeInt(ipv6 ? 1 : 0);
        dest.writeStringArray(excludedRoutes);
        dest.writeInt(autoStart ? 1 : 0);
        dest.writeInt(bypassLocal ? 1 : 0);
        dest.writeInt(allowLan ? 1 : 0);
    }

    public static final Creator<TunnelVpnSettings> CREATOR = new MultiParcelCreator(20);
}
