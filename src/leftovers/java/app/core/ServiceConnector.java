/*
 * Connects a Play services client and, on the first onConnected callback, sends one request
 * carrying the AFMA version, then disconnects. The second constructor stores a context, prefix,
 * callback and two flags in the same fields, so the connection methods cast correctly only on
 * objects made by the first. Failures and suspensions are ignored.
 */
package app.core;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.ads.zzfpl;

public final class ServiceConnector implements ConnectionCallbacks, ConnectionFailedListener {
    public final Object lock;
    public final Object options;
    public final Object client;
    public boolean isSecure = false;
    public boolean isTrusted = false;

    public ServiceConnector(Context context, Looper looper, ConnectionOptions connectionOptions) {
        this.lock = new Object();
        this.options = connectionOptions;
        // This object is passed as both the connection and the failure callback, so the client
        // reports back into onConnected and onConnectionFailed.
        this.client = new GmsServiceClient(12800000, context, looper, this, this);
    }

    public ServiceConnector(Context context, String rawResourcePrefix, DatabaseCallback callback, boolean synchronous, boolean wal) {
        Preconditions.checkNotNull(callback, "callback");
        this.client = context;
        this.options = rawResourcePrefix;
        this.lock = callback;
        this.isSecure = synchronous;
        this.isTrusted = wal;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    public final void disconnect() {
        synchronized (this.lock) {
            GmsServiceClient client = (GmsServiceClient) this.client;
            if (client.isConnected() || client.isConnecting()) {
                client.disconnect();
            }
            // Pushes pending binder commands from this thread to the driver whether or not a
            // disconnect took place.
            Binder.flushPendingCommands();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        synchronized (this.lock) {
            // Only the first connection sends the request.
            if (this.isTrusted) {
                return;
            }
            // Set before the send, so a failed attempt still counts and later callbacks return at
            // once.
            this.isTrusted = true;
            try {
                ServiceStub service = (RemoteService) ((GmsServiceClient) this.client).getService();
                zzfpl request = new zzfpl(1, ((ConnectionOptions) this.options).getAfmaVersion());
                Parcel parcel = service.createParcel();
                ParcelUtil.writeParcelable(parcel, request);
                // Any exception from the service lookup, parcel writing or this call is swallowed.
                service.transact(parcel, 2);
            } catch (Exception e) {
            } finally {
                // Runs in finally so the client is released after success or failure; taking
                // this.lock again inside disconnect works because Java monitors are reentrant.
                disconnect();
            }
        }
    }
}
