/*
 * Extends ServerModel with a host to ping, a list position and a custom flag, all three set by
 * ServersActivity when it builds or adds rows.
 */
package com.evtefen.mlight.servers;

import com.evtefen.mlight.model.ServerModel;

/** A row of the server list: where it stands in its list, the host to ping and whether the user added it. */
public class ServersModel extends ServerModel {
    private String serverippinger;
    /**
     * For config rows this is their index; for custom rows it is mainCount plus the index among
     * custom servers.
     */
    private int serverPosicion;
    private boolean isCustomServer;

    public ServersModel() {
        setServerInfo("");
    }

    public String getServerippinger() {
        return serverippinger;
    }

    public void setServerippinger(String serverippinger) {
        this.serverippinger = serverippinger;
    }

    public int getServerPosicion() {
        return serverPosicion;
    }

    public void setServerPosicion(int serverPosicion) {
        this.serverPosicion = serverPosicion;
    }

    public boolean isCustomServer() {
        return isCustomServer;
    }

    public void setIsCustomServer(boolean isCustomServer) {
        this.isCustomServer = isCustomServer;
    }
}
