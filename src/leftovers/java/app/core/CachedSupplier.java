/*
 * Answers get() with the value field of a LazyValue2 built over a new SupplierSource, cast to
 * SupplierResult. INSTANCE is one shared instance.
 */
package app.core;

public final class CachedSupplier implements ValueSupplier {
  public static final CachedSupplier INSTANCE = new CachedSupplier();

  public final LazyValue2 lazy;

  public CachedSupplier() {
    SupplierSource source = new SupplierSource();
    this.lazy = new LazyValue2(source);
  }

  @Override
  public final Object get() {
    return (SupplierResult) this.lazy.value;
  }
}
