/*
 * Supplier that reads the Counter's current value on each call and casts it to ValueObject.
 */
package app.core;

public final class ValueSupplierAdapter implements Supplier2 {
    public final Counter holder;

    public ValueSupplierAdapter(Counter counter) {
        this.holder = counter;
    }

    @Override
    public final Object getValue() {
        return (ValueObject) this.holder.value;
    }
}
