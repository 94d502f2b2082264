/*
 * Wraps one Identifier, which must be non-null when the object is constructed.
 */
package app.core;

public final class Identity {
    public final Identifier identifier;

    public Identity(Identifier identifier) {
        Checks.checkNotNull(identifier, "");
        this.identifier = identifier;
    }
}
