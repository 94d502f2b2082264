/*
 * Bind-only service: every onBind call builds a fresh ProxyBinder, attaches it as its own
 * IProxyService interface and returns it to the client.
 */
package me.dawson.proxyserver.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.IProxyService;
import app.core.ProxyBinder;

public class ProxyService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        ProxyBinder binder = new ProxyBinder();
        // registers the binder under its interface descriptor
        binder.attachInterface(binder, IProxyService.class.getName());
        return binder;
    }

}
