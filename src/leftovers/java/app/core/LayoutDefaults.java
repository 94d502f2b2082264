/*
 * Declares a final, memberless subclass of Base that cannot be extended further.
 */
package app.core;

public final class LayoutDefaults extends Base {
}
