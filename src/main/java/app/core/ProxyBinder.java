package app.core;

import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;

/** Starts and stops the Wi-Fi share proxy: an HTTP proxy on port 8080 of every interface. */
public final class ProxyBinder extends Binder implements IProxyService {
    public static final int PORT = 8080;
    public static ProxyServerState state;

    @Override
    public IBinder asBinder() {
        return this;
    }

    public synchronized boolean startProxy() {
        if (ProxyStateHolder.getInstance().running) {
            return false;
        }
        try {
            ServerSocketChannel channel = ServerSocketChannel.open();
            channel.socket().setReuseAddress(true);
            channel.bind(new InetSocketAddress(PORT));
            channel.configureBlocking(false);
            Selector selector = Selector.open();
            channel.register(selector, SelectionKey.OP_ACCEPT);
            state = new ProxyServerState();
            state.serverChannel = channel;
            state.selector = selector;
            state.looping = true;
            new Thread(new TaskRunnable(18, state)).start();
            ProxyStateHolder.getInstance().running = true;
            return true;
        } catch (IOException e) {
            Logger.logError("Wi-Fi share: " + e.getMessage());
            return false;
        }
    }

    public synchronized boolean stopProxy() {
        if (state == null) {
            return false;
        }
        try {
            state.selector.close();
            state.serverChannel.close();
        } catch (IOException ignored) {
        }
        state.serverChannel = null;
        state = null;
        ProxyStateHolder.getInstance().running = false;
        return true;
    }
}
