package app.core;

/** Whether the Wi-Fi share proxy runs. */
public final class ProxyStateHolder {
    private static final ProxyStateHolder instance = new ProxyStateHolder();
    public volatile boolean running;

    public static ProxyStateHolder getInstance() {
        return instance;
    }
}
