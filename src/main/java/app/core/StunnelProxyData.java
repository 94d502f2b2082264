package app.core;

/** TLS with the SNI to the SSH server, with nothing sent before SSH. */
public final class StunnelProxyData extends HttpProxyData {
    public StunnelProxyData(String host, int port, String sni) {
        this.host = host;
        this.port = port;
        this.sni = sni;
        this.tls = true;
    }
}
