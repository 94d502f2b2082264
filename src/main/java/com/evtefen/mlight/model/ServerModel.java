/*
 * Plain mutable holder for three strings, each with a getter and setter. All three fields stay
 * null until their setter is called, and the setters accept any value, null included.
 */
package com.evtefen.mlight.model;

public class ServerModel {

    private String serverFlag, serverInfo, serverName;

    public String getServerFlag() {
        return serverFlag;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerFlag(String serverFlag) {
        this.serverFlag = serverFlag;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
