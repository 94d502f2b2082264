package app.core;

/**
 * Holds a value created by the factory on refresh and released on clear.
 */
public final class LazyReference implements Provider2 {
  public final AccessibilityCallback factory;
  public Action value;

  @Override
  public void onLoad() {}

  public LazyReference(AccessibilityCallback factory) {
    this.factory = factory;
  }

  @Override
  public void clear() {
    if (value != null) value.run();
    value = null;
  }

  @Override
  public void refresh() {
    value = (Action) factory.invoke(Globals.instance);
  }
}
