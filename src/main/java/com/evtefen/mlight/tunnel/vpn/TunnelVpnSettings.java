/*
 * Plain holder of tunnel VPN options that callers fill through public fields and send as a Parcel;
 * writeToParcel fixes the field order, and any reader of the parcel has to take the fields back in
 * that same order.
 */
package com.evtefen.mlight.tunnel.vpn;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

public class TunnelVpnSettings implements Parcelable {

    public String udpResolver;
    public boolean dnsForward;
    public boolean dnsFallbackForward;
    public boolean bypass;
    public boolean filterBypassMode;
    public boolean filterApps;
    public boolean tetheringSubnet;
    
    public String[] sshServers;
    public String[] dnsResolvers;
    public String[] filterAppsList;

    public String socksServerAddress;

    @Override public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order here, not the declaration order, is the wire format: bypass goes last, and
        // every boolean is written as an int, 1 or 0.
        dest.writeString(socksServerAddress);
        dest.writeInt(dnsForward ? 1 : 0);
        dest.writeInt(dnsFallbackForward ? 1 : 0);
        dest.writeStringArray(dnsResolvers);
        dest.writeString(udpResolver);
        dest.writeStringArray(sshServers);
        dest.writeInt(filterBypassMode ? 1 : 0);
        dest.writeStringArray(filterAppsList);
        dest.writeInt(filterApps ? 1 : 0);
        dest.writeInt(tetheringSubnet ? 1 : 0);
        dest.writeInt(bypass ? 1 : 0);
    }

    public static final Creator<TunnelVpnSettings> CREATOR = new MultiParcelCreator(20);
}
