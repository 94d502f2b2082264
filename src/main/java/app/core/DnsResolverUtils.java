/*
 * Collects the active network's DNS server addresses as strings, read from ConnectivityManager's
 * link properties.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.net.InetAddress;
import java.util.ArrayList;

public final class DnsResolverUtils {
    /** The DNS servers of the active network; throws when it has none. */
    public static ArrayList<String> getDnsServers(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = cm.getLinkProperties(cm.getActiveNetwork());
        ArrayList<String> servers = new ArrayList<>();
        for (InetAddress address : properties.getDnsServers()) {
            servers.add(address.getHostAddress());
        }
        // An empty list counts as an error, so callers get either at least one server or an
        // exception.
        if (servers.isEmpty()) {
            throw new IllegalStateException("no DNS server");
        }
        return servers;
    }
}
