package app.core;

/** Builder for a generated message. */
public final class ConfigBuilder extends ExtendableMessage {

    public ConfigBuilder(
            GeneratedMessage message) {

        super(message);
    }
}
