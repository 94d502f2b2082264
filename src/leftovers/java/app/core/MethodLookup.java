/*
 * Holds a method name, signature and parameter types, and submits a LookupTask to the client's
 * executor as soon as it is constructed. The method field starts null and is volatile, so a value
 * set on another thread is visible. The single-count latch lets a thread wait on the lookup.
 */
package app.core;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public final class MethodLookup {
    public final ServiceClient client;
    public final String methodName;
    public final String signature;
    public final Class[] parameterTypes;
    public volatile Method method = null;
    public final CountDownLatch latch = new CountDownLatch(1);
    public MethodLookup(ServiceClient client, String methodName, String signature, Class... parameterTypes) {
        this.client = client;
        this.methodName = methodName;
        this.signature = signature;
        this.parameterTypes = parameterTypes;
        // Resolved asynchronously on the client's executor.
        client.executor.submit(new LookupTask(14, this));
    }
}
