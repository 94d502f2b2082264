/*
 * Starts loopback servers for the tunnel tests and closes them together through close(). sshd()
 * and http() bind to OS-chosen ports and return them. front() puts a relaying socket server,
 * optionally TLS or header-reading, in front of a target port. Each server's shutdown is recorded
 * in the open list in start order, and close() runs them in that order. Peers is used in
 * try-with-resources or held for a test's life. Static helpers make a SOCKS GET and pick a free
 * port.
 */
package com.evtefen.mlight;

import com.sun.net.httpserver.HttpServer;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import app.core.HttpProxyData;
import app.core.TunnelThread;

/** Loopback peers for the tests: an SSH server, an HTTP server, and fronts (TLS, payload, HTTP proxy) before them. */
public final class Peers implements AutoCloseable {
    public static final String BODY = "hello from loopback";
    private final List<AutoCloseable> open = new ArrayList<>();

    public int sshd() throws IOException {
        // Reuses one host key file under target/, so the key stays the same across runs.
        return sshd("target/test-hostkey.ser");
    }

    /** An SSH server whose host key is kept in this file. */
    public int sshd(String hostKeyFile) throws IOException {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the OS choose; getPort() after start() returns the bound port.
        sshd.setPort(0);
        // The provider creates the key pair on first use and saves it to this file, then loads it
        // on later runs.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(hostKeyFile).toPath()));
        // Only the single user/password pair the tests configure is accepted.
        sshd.setPasswordAuthenticator((user, password, session) -> "user".equals(user) && "pass".equals(password));
        // Allows port-forwarding requests, which is how tunnel traffic reaches the other loopback
        // servers.
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        open.add(sshd::stop);
        return sshd.getPort();
    }

    public int http() throws IOException {
        // Backlog 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under "/" gets the same 200 answer with BODY and its exact length.
        server.createContext("/", exchange -> {
            byte[] body = BODY.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        open.add(() -> server.stop(0));
        return server.getAddress().getPort();
    }

    /**
     * A front to 127.0.0.1:target. tls: it takes TLS first; header: it reads an HTTP request header
     * and answers 200 before relaying; proxy: the header is a CONNECT whose host:port it connects to.
     * The last header it read is kept in lastHeader.
     */
    public Front front(int target, boolean tls, boolean header, boolean proxy) throws Exception {
        // Plain fronts bind only to the loopback address on an OS-chosen port.
        ServerSocket server = tls ? tlsServer() : new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        Front front = new Front(server, target, header, proxy);
        // Closing the server socket in close() makes accept() throw, which ends the front's
        // thread.
        open.add(server);
        new Thread(front).start();
        return front;
    }

    public static final class Front implements Runnable {
        public final ServerSocket server;
        /**
         * Volatile and read once per accepted connection, so changing it redirects only later
         * connections.
         */
        public volatile int target;
        public final boolean header;
        public final boolean proxy;
        public volatile String lastHeader;
        /**
         * Guarded by its own lock, because the accept thread adds to it while a test may call
         * dropConnections().
         */
        public final List<Socket> clients = new ArrayList<>();

        Front(ServerSocket server, int target, boolean header, boolean proxy) {
            this.server = server;
            this.target = target;
            this.header = header;
            this.proxy = proxy;
        }

        public int port() {
            return server.getLocalPort();
        }

        /** Cuts every connection made so far, as a lost network would. */
        public void dropConnections() throws IOException {
            synchronized (clients) {
                for (Socket client : clients) {
                    client.close();
                }
                clients.clear();
            }
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    synchronized (clients) {
                        clients.add(client);
                    }
                    // Starts from the current target; a CONNECT header below can override the
                    // port.
                    int port = target;
                    if (header) {
                        lastHeader = HttpProxyData.readHeader(client.getInputStream());
                        if (proxy) {
                            String hostPort = lastHeader.split(" ")[1];
                            port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1));
                        }
                        // The 200 is sent before the upstream connection exists, so the client
                        // gets it even when the relay then fails.
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    }
                    Socket upstream = new Socket("127.0.0.1", port);
                    // Each direction is handed to TunnelThread.pipe, one call per direction.
                    TunnelThread.pipe(client, upstream);
                    TunnelThread.pipe(upstream, client);
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    /**
     * Synchronized so concurrent callers don't both run keytool on the same keystore file.
     */
    private static synchronized SSLServerSocket tlsServer() throws Exception {
        File store = new File("target/test-tls.p12");
        // keytool runs only when the keystore is missing; later calls and runs reuse the same
        // self-signed key.
        if (!store.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                    "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "tls", "-keyalg", "RSA", "-dname", "CN=localhost",
                    "-validity", "3650").inheritIO().start();
            // Waits for keytool to finish before the file is read.
            keytool.waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given; null selects the default trust managers and random source.
        context.init(factory.getKeyManagers(), null, null);
        return (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
    }

    /** GET / of the loopback HTTP server at httpPort, through the SOCKS server at socksPort. */
    public static String getThroughSocks(int socksPort, int httpPort) throws IOException {
        try (Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", socksPort)))) {
            socket.setSoTimeout(10000);
            // An unresolved address makes the SOCKS server receive the host name rather than a
            // locally resolved address.
            socket.connect(InetSocketAddress.createUnresolved("127.0.0.1", httpPort));
            socket.getOutputStream().write("GET / HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
            // Skips past the blank line ending the headers. For "HTTP/1.1 200 OK\r\n…\r\n\r\nhello
            // from loopback" it returns "hello from loopback".
            return answer.substring(answer.indexOf("\r\n\r\n") + 4);
        }
    }

    public static int freePort() throws IOException {
        // The socket is closed before returning, so the caller can bind the port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Override
    public void close() throws Exception {
        // Closes in the order the servers were opened.
        for (AutoCloseable c : open) {
            c.close();
        }
    }
}
