/*
 * Builder that passes its message straight to ExtendableMessage, adding nothing.
 */
package app.core;

public final class GeneratedBuilder extends ExtendableMessage {
    public GeneratedBuilder(final GeneratedMessage message) {
        super(message);
    }
}
