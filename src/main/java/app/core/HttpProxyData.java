/*
 * Implements the SSH library's ProxyData, so that openConnection returns a socket that has already
 * passed the front placed before the SSH server. It always connects to the host and port fields;
 * the hostname and port that the SSH library passes only fill the payload placeholders. TLS is
 * added when tls is set or an SNI is given. The filled payload is then written, and readHeader
 * consumes the reply. The reply is read one byte at a time, so the stream is left at the first
 * byte after the header for the SSH handshake.
 */
package app.core;

import android.content.Context;

import com.trilead.ssh2.ProxyData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Opens the SSH connection's socket: to host:port, over TLS with the SNI when one is set, then
 * sends the payload (its [host_port], [host], [port], [crlf], [cr], [lf] and [protocol] filled
 * for the SSH server) and reads the HTTP answer, which must be 2xx or 101.
 */
public class HttpProxyData implements ProxyData {
    public String host;
    /**
     * Port of the front; it is also the peer port given to the TLS socket factory.
     */
    public int port;
    public String sni;
    /**
     * Null or empty means no request is sent and the socket goes straight to SSH.
     */
    public String payload;
    public Context context;
    /** TLS even with no SNI. */
    public boolean tls;

    public HttpProxyData() {
    }

    /**
     * tls and sni stay unset, so TLS is off until one of them is assigned.
     */
    public HttpProxyData(int port, Context context, String host, String payload) {
        this.port = port;
        this.context = context;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public Socket openConnection(String hostname, int targetPort, int connectTimeout) throws IOException {
        Socket socket = new Socket();
        socket.setTcpNoDelay(true);
        // The socket goes to host:port, whatever hostname and targetPort the caller passes.
        socket.connect(new InetSocketAddress(host, port), connectTimeout);
        if (tls || (sni != null && !sni.isEmpty())) {
            socket = startTls(socket);
        }
        if (payload != null && !payload.isEmpty()) {
            // Example: with hostname ssh.example.org and port 22, the payload "CONNECT [host_port]
            // [protocol][crlf][crlf]" becomes "CONNECT ssh.example.org:22 HTTP/1.1" followed by
            // two CRLFs.
            String request = payload.replace("[host_port]", hostname + ":" + targetPort).replace("[host]", hostname)
                    .replace("[port]", String.valueOf(targetPort)).replace("[protocol]", "HTTP/1.1")
                    .replace("[crlf]", "\r\n").replace("[cr]", "\r").replace("[lf]", "\n");
            // ISO-8859-1 turns each char into one byte, so the CR and LF bytes reach the wire as
            // written; chars above 255 become "?".
            socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().flush();
            String header = readHeader(socket.getInputStream());
            // readHeader only returns after CR LF CR LF, so a CR is always present; the status
            // line is everything before the first one.
            String status = header.substring(0, header.indexOf('\r'));
            String[] parts = status.split(" ");
            // For "HTTP/1.1 101 Switching Protocols", parts[1] is "101" and the socket is kept;
            // "200" also passes, while "403", or a status line with no space, closes the socket
            // and throws.
            if (parts.length < 2 || !(parts[1].startsWith("2") || parts[1].equals("101"))) {
                socket.close();
                throw new IOException("Proxy: " + status);
            }
        }
        return socket;
    }

    /** TLS over the socket, with the SNI if set; the certificate is not checked, the SSH host key is. */
    public SSLSocket startTls(Socket socket) throws IOException {
        try {
            SSLContext tlsContext = SSLContext.getInstance("TLS");
            tlsContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            boolean withSni = sni != null && !sni.isEmpty();
            // autoClose true means closing the SSL socket also closes the TCP socket below it; the
            // peer name given is the SNI when set, otherwise host.
            SSLSocket ssl = (SSLSocket) tlsContext.getSocketFactory().createSocket(socket, withSni ? sni : host, port, true);
            if (withSni) {
                SSLParameters parameters = ssl.getSSLParameters();
                // Setting the server names explicitly makes the ClientHello carry exactly this
                // SNI.
                parameters.setServerNames(Collections.singletonList(new SNIHostName(sni)));
                ssl.setSSLParameters(parameters);
            }
            // The handshake runs now, so TLS errors surface inside these catches, which close the
            // socket.
            ssl.startHandshake();
            return ssl;
        } catch (IOException e) {
            socket.close();
            throw e;
        } catch (Exception e) {
            socket.close();
            throw new IOException("TLS: " + e.getMessage(), e);
        }
    }

    /** Reads an HTTP header up to and with its empty line. */
    public static String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int matched = 0;
        // matched counts progress through CR LF CR LF. A CR moves it to 1, or to 3 after CR LF; an
        // LF after 1 or 3 adds one; any other byte resets it to 0. For the bytes "OK\r\n\r\n" it
        // goes 0, 0, 1, 2, 3, 4 and the loop stops.
        while (matched < 4) {
            // Reading byte by byte means nothing past the header is taken from the stream.
            int b = in.read();
            if (b < 0) {
                throw new IOException("Connection closed before the end of the header");
            }
            header.write(b);
            matched = b == '\r' ? (matched == 2 ? 3 : 1) : b == '\n' && (matched == 1 || matched == 3) ? matched + 1 : 0;
        }
        // ISO-8859-1 maps each byte to one char, so the string's length equals the number of bytes
        // read.
        return header.toString("ISO-8859-1");
    }
}
