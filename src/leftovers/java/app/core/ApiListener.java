/*
 * Adds no members; implementing it means implementing BaseListener alone.
 */
package app.core;

public interface ApiListener extends BaseListener {
}
