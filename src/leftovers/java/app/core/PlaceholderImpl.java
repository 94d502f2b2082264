/*
 * Empty final class that implements Placeholder and adds no members.
 */
package app.core;

public final class PlaceholderImpl implements Placeholder {
}
