/*
 * Stores the kind given at construction, and toString ignores it for every kind.
 */
package core;

/**
 * Builds a name by kind. This build holds none of the names, so every kind gives an empty one.
 */
public final class NameBuilder {
    public final int kind;

    public NameBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "";
    }
}
