/*
 * Starts ad loads on a background executor and reports whether a finished load has content. The
 * constructor only stores its collaborators. startRequest passes a LoadTask built from this
 * handler, the callback and the listener to Flows.async on the stored executor, and hasPayload
 * reads only the listener's response.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

public final class AdRequestHandler2 implements RequestHandler {

    public final Context context;
    public final AdLoader loader;
    public final Executor executor;
    public final RequestConfig config;
    public final AdSession store;
    public final AdSettings settings;
    public final AdEventListener listener;

    public AdRequestHandler2(AdLoader loader, Context context, Executor executor, RequestConfig config,
                             AdSession store, AdSettings settings, AdEventListener listener) {
        this.context = context;
        this.loader = loader;
        this.executor = executor;
        this.config = config;
        this.store = store;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public Deferred startRequest(AdLoadCallback callback, AdListener listener2) {
        return Flows.async(Dispatchers.DISPATCHER, new LoadTask(this, callback, listener2, 4), executor);
    }

    @Override
    public boolean hasPayload(AdLoadCallback callback, AdListener listener2) {
        AdResponse response = listener2.response;
        // False when either the response or its payload is null. No other part of the response is
        // checked.
        return (response == null || response.payload == null) ? false : true;
    }
}
