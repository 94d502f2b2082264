/*
 * Forwards the signal string carried in a load callback's response to a SignalManager, and skips
 * the send when that string is empty. handleResponse does nothing.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.internal.ads.zzbvq;

public final class AdSignalHandler implements SignalListener {
    public final Context context;
    public final SignalManager handler;

    public AdSignalHandler(Context context, SignalManager handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void collectSignals(AdLoadCallback callback) {
        String signals = ((SignalResponse) callback.response.data).signals;
        // TextUtils.isEmpty treats both null and the empty string as empty, so neither reaches
        // sendSignal.
        if (TextUtils.isEmpty(signals)) {
            return;
        }
        SignalManager signalManager = this.handler;
        Context context = this.context;
        signalManager.getClass();
        if ((Boolean) zzbd.zzc().get(AdFlags.SIGNALS_FLAG) && signalManager.isEnabled(context)) {
            if (SignalManager.isAvailable(context)) {
                // Only acquires and releases the lock; nothing is done while holding it.
                synchronized (signalManager.lock) {
                }
            }
        }
        // Reached for every non-empty signal string, whatever the flag and availability checks
        // returned, with an empty second argument and a null last argument.
        signalManager.sendSignal(context, "", signals, null);
    }

    @Override
    public final void handleResponse(zzbvq zzbvqVar) {
    }
}
