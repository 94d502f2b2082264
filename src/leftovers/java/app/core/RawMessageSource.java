/*
 * Supplies the MessageEngine held in an ObjectPool, passing it through AdTypeChecker.check before
 * returning it.
 */
package app.core;

public final class RawMessageSource implements Supplier2 {
    public final ObjectPool source;

    public RawMessageSource(ObjectPool objectPool) {
        this.source = objectPool;
    }

    @Override
    public final Object getMessage() {
        MessageEngine engine = (MessageEngine) this.source.instance;
        AdTypeChecker.check(engine);
        return engine;
    }
}
