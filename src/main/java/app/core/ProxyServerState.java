package app.core;

import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;

/** The Wi-Fi share proxy's server channel and selector, which its loop (TaskRunnable 18) runs on. */
public final class ProxyServerState {
    public volatile ServerSocketChannel serverChannel;
    public volatile Selector selector;
    public volatile boolean looping;
}
