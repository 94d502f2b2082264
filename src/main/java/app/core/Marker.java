/*
 * Memberless annotation; with no @Retention it is not visible through reflection at runtime.
 */
package app.core;

public @interface Marker {
}
