/*
 * Builder that only forwards its message to GeneratedBuilder, adding nothing.
 */
package app.core;

public final class ProtoMessageBuilder extends GeneratedBuilder {
    public ProtoMessageBuilder(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
