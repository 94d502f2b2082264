/*
 * A builder over a generated message that passes the message straight to ExtendableMessage.
 */
package app.core;

public final class ProtoBuilderWrapper extends ExtendableMessage {
    public ProtoBuilderWrapper(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
