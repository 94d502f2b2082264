/*
 * Rebuilds objects from an Android Parcel, and the integer given to the constructor decides what
 * is built: 20 yields tunnel VPN settings, 7 a log item and 3 a connection status. newArray
 * returns a typed array for the same index. Any other index makes both methods return null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.logger.LogItem;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;


// One creator shared by many parcelable types, chosen by the type index.
public final class MultiParcelCreator implements Parcelable.Creator {
    /**
     * Fixed at construction, it picks the branch in both createFromParcel and newArray.
     */
    public final int type;

    public MultiParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 20: {
                TunnelVpnSettings tunnelVpnSettings = new TunnelVpnSettings();
                // Fields are read in a fixed order, so the writer must write them in exactly this
                // order. Booleans travel as ints, and only 1 reads as true.
                tunnelVpnSettings.socksServerAddress = parcel.readString();
                tunnelVpnSettings.dnsForward = parcel.readInt() == 1;
                tunnelVpnSettings.dnsFallbackForward = parcel.readInt() == 1;
                tunnelVpnSettings.dnsResolvers = parcel.createStringArray();
                tunnelVpnSettings.udpResolver = parcel.readString();
                tunnelVpnSettings.sshServers = parcel.createStringArray();
                tunnelVpnSettings.filterBypassMode = parcel.readInt() == 1;
                tunnelVpnSettings.filterAppsList = parcel.createStringArray();
                tunnelVpnSettings.filterApps = parcel.readInt() == 1;
                tunnelVpnSettings.tetheringSubnet = parcel.readInt() == 1;
                tunnelVpnSettings.bypass = parcel.readInt() == 1;
                return tunnelVpnSettings;
            }
            case 7: {
                LogItem logItem = new LogItem();
                logItem.arguments = null;
                logItem.message = null;
                logItem.level = 0x1;
                logItem.timestamp = System.currentTimeMillis();
                // The reads go arguments, message, resource id, level and timestamp, and the
                // writer must match that order. The level and timestamp set just above are then
                // replaced by the values read from the parcel.
                logItem.arguments = parcel.readArray(Object.class.getClassLoader());
                logItem.message = parcel.readString();
                logItem.resourceId = parcel.readInt();
                // For example, a stored 1 becomes level 3 and a stored -2 becomes 2. Any code
                // other than -2, 1, 2, 3 or 4 becomes 0.
                int storedLevel = parcel.readInt();
                // Stored level codes map onto different in-memory level values
                logItem.level = storedLevel == -2 ? 2 : (storedLevel == 1 ? 3 : (storedLevel == 2 ? 1 : (storedLevel == 3 ? 4 : (storedLevel == 4 ? 5 : 0))));
                logItem.timestamp = parcel.readLong();
                return logItem;
            }
            case 3: {
                // The int is used as an index into values(), so reordering the enum constants
                // changes what stored data means. A negative or too large index throws
                // ArrayIndexOutOfBoundsException.
                return ConnectionStatus.values()[parcel.readInt()];
            }
        }
        return null;
    }

    /**
     * This follows the same index mapping as createFromParcel.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 20: {
                return new TunnelVpnSettings[size];
            }
            case 7: {
                return new LogItem[size];
            }
            case 3: {
                return new ConnectionStatus[size];
            }
        }
        return null;
    }
}
