/*
 * Callable that waits on two futures, a response body and a JSON metadata object, then queues a
 * JsonStreamRequest built from them with a request id and the callback. It returns the body's text
 * as a UTF-8 byte stream. Queueing happens under the queue's lock, after ensureOpen is called.
 */
package app.core;

import com.google.android.gms.internal.ads.zzbvq;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public final class JsonStreamCallable implements Callable {
    /**
     * The request queue
     */
    public final RequestQueue requestQueue;
    /**
     * The body supplier
     */
    public final FutureHolder bodySupplier;
    /**
     * The meta supplier
     */
    public final FutureHolder metaSupplier;
    /**
     * The ad info
     */
    public final zzbvq info;
    /**
     * The callback
     */
    public final Refreshable responseCallback;

    public JsonStreamCallable(
            RequestQueue requestQueue,
            FutureHolder bodySupplier,
            FutureHolder metaSupplier,
            zzbvq info,
            Refreshable responseCallback
    ) {
        super();
        this.requestQueue = requestQueue;
        this.bodySupplier = bodySupplier;
        this.metaSupplier = metaSupplier;
        this.info = info;
        this.responseCallback = responseCallback;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        var requestQueue = this.requestQueue;
        var bodySupplier = this.bodySupplier;
        var metaSupplier = this.metaSupplier;
        var info = this.info;
        var callback = this.responseCallback;
        // get blocks until the body future completes; a failure there surfaces from call as
        // ExecutionException.
        var url = ((ResponseBody) bodySupplier.future.get()).value;
        var meta = (JSONObject) metaSupplier.future.get();
        var requestId = info.ﾢￂﾥￂﾚﾢﾀￏﾩￃ;
        // The body future is read a second time; it already completed above, so this get returns
        // without waiting.
        var jsonStreamRequest = new JsonStreamRequest(
                (ResponseBody) bodySupplier.future.get(), meta, requestId, callback);
        // Locking the queue makes ensureOpen and addLast one step for any other code that locks
        // the same queue.
        synchronized (requestQueue) {
            requestQueue.ensureOpen();
            requestQueue.pending.addLast(jsonStreamRequest);
        }
        // Example: a body value of "{}" yields a stream of two bytes.
        return new ByteArrayInputStream(url.getBytes(StandardCharsets.UTF_8));
    }
}
