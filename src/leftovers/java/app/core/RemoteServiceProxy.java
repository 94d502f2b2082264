/*
 * Passes a binder, key and type integer unchanged to the base proxy, adding nothing.
 */
package app.core;

import android.os.IBinder;

public final class RemoteServiceProxy extends RemoteProxyBase implements AdEvent {
    public RemoteServiceProxy(final IBinder proxyId, final String partitionKey, final int dataType) {
        super(proxyId, partitionKey, dataType);
    }
}
