package app.core;

import java.io.Serializable;

/** A parsed V2Ray config: the server's address and port, the full JSON, and whether it checked out. */
public final class ServerConfig implements Serializable {
    public String address;
    public String port;
    public String config;
    public String remarks;
    public String sessionId;
    public boolean valid;
}
