package app.core;

/** TLS with the SNI to the SSH server, then the payload when there is one. */
public final class SslProxyData extends HttpProxyData {
    public SslProxyData(String host, int port, String sni, String payload) {
        this.host = host;
        this.port = port;
        this.sni = sni;
        this.tls = true;
        this.payload = payload;
    }
}
