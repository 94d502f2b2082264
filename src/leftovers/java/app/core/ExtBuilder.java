package app.core;

/** Builder for a generated message. */
public final class ExtBuilder extends ExtendableMessage {

    public ExtBuilder(GeneratedMessage message) {
        super(message);
    }
}
