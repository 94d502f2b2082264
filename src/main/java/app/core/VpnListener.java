/*
 * Hooks the V2Ray core needs from its VPN service: starting the service and the VPN, and
 * protecting a socket by its descriptor.
 */
package app.core;

import android.app.Service;

/** The VPN service that the V2Ray core works for. */
public interface VpnListener {
    Service getService();

    void startService();

    void startVpn();

    boolean protectSocket(int socket);
}
