/*
 * Wraps the lazy value that DatabaseUtil.createLazy builds from the context and returns it for
 * every request, without using the request argument.
 */
package app.core;

public final class ValueProvider implements ValueSupplier {

    public final LazyValue delegate;

    public ValueProvider(AppContext value) {
        this.delegate = DatabaseUtil.createLazy(value);
    }

    @Override
    public final Object getValue(ValueRequest request) {
        return delegate.getValue();
    }
}
