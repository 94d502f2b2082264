/*
 * Supplier that reads the wrapper's request field afresh on each create call, so it returns
 * whatever value is current then.
 */
package app.core;

public final class FieldValueSupplier implements Supplier2 {
    public final AdRequestWrapper source;

    public FieldValueSupplier(AdRequestWrapper adRequestWrapper) {
        this.source = adRequestWrapper;
    }

    @Override
    public final Object create() {
        return this.source.request;
    }
}
