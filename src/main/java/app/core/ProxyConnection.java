package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * One client of the Wi-Fi share proxy: a CONNECT request is answered 200 and then relayed as is;
 * a plain request (absolute URL) is sent on to its server with a relative path, and the answer
 * relayed back.
 */
public final class ProxyConnection {
    /** Takes a new client from the server channel and serves it on its own thread. */
    public void handleKey(SelectionKey key) throws IOException {
        if (!key.isValid() || !key.isAcceptable()) {
            return;
        }
        SocketChannel client = ((ServerSocketChannel) key.channel()).accept();
        if (client == null) {
            return;
        }
        client.configureBlocking(true);
        new Thread(() -> serve(client.socket())).start();
    }

    public void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String header = HttpProxyData.readHeader(in);
            String[] request = header.substring(0, header.indexOf("\r\n")).split(" ");
            Socket server = new Socket();
            if ("CONNECT".equalsIgnoreCase(request[0])) {
                int colon = request[1].lastIndexOf(':');
                server.connect(new InetSocketAddress(request[1].substring(0, colon), Integer.parseInt(request[1].substring(colon + 1))), 10000);
                c.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                URI uri = URI.create(request[1]);
                server.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 10000);
                String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                String rest = header.substring(header.indexOf("\r\n"));
                server.getOutputStream().write((request[0] + " " + (uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery())
                        + " " + request[2] + rest).getBytes(StandardCharsets.ISO_8859_1));
            }
            try (Socket s = server) {
                Thread upstream = new Thread(() -> copy(in, s));
                upstream.start();
                copy(s.getInputStream(), c);
                upstream.join(1000);
            }
        } catch (Exception e) {
            Logger.logDebug("Wi-Fi share: " + e.getMessage());
        }
    }

    private static void copy(InputStream in, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
