/*
 * Protocol-buffer-style message with two byte-string fields, primary and secondary, each tracked
 * by its own presence bit in bitField. A single default instance, created in the static block and
 * registered with GeneratedMessage, backs newBuilder and several dynamicMethod answers.
 * dynamicMethod dispatches on a method kind to report or set the memoized initialization flag,
 * describe the schema, create instances or builders, or lazily create one shared parser.
 */
package app.core;

public final class ConfigProto extends GeneratedMessage {
    private static final ConfigProto DEFAULT_INSTANCE;
    private static volatile MessageParser parser;
    private int bitField;
    private ByteNode primary;
    private ByteNode secondary;
    private byte memoizedIsInitialized;

    public ConfigProto() {
        super();
        // Starts at 2, distinct from the 0 and 1 that dynamicMethod kind 1 stores.
        this.memoizedIsInitialized = 2;
        // Both fields share the empty node, so reads before any setter see empty bytes rather than
        // null.
        var node2 = ByteNode.EMPTY;
        this.primary = node2;
        this.secondary = node2;
    }

    public static ConfigProtoBuilder newBuilder() {
        return (ConfigProtoBuilder) ConfigProto.DEFAULT_INSTANCE.createBuilder();
    }

    public static void setPrimary(final ConfigProto message, final LiteralByteNode primary) {
        message.primary = primary;
        // Bit 1 marks primary as set; setSecondary uses bit 2, so both set gives bitField 3.
        message.bitField |= 1;

    }

    public static void setSecondary(final ConfigProto message, final LiteralByteNode secondary) {
        message.secondary = secondary;
        message.bitField |= 2;

    }

    @Override
    public final Object dynamicMethod(final int n, final GeneratedMessage arg) {
        switch (MethodKinds.ordinalOf(n)) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                // A null argument stores 0 and any other stores 1; null is returned either way.
                if (arg == null) {
                    this.memoizedIsInitialized = (byte) 0;
                } else {
                    this.memoizedIsInitialized = (byte) 1;
                }
                return null;
            case 2:
                return new RawMessageInfo(
                        ConfigProto.DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", ""}
                );
            case 3:
                return new ConfigProto();
            case 4:
                return new ConfigProtoBuilder(ConfigProto.DEFAULT_INSTANCE);
            case 5:
                return ConfigProto.DEFAULT_INSTANCE;
            case 6:
                MessageParser result;
                // Double-checked locking: the volatile read skips the lock once a parser exists,
                // and the second check stops two threads from each creating one.
                if ((result = ConfigProto.parser) == null) {
                    synchronized (ConfigProto.class) {
                        if ((result = ConfigProto.parser) == null) {
                            result = (ConfigProto.parser = new ProtoParserImpl());
                        }
                    }
                }
                return result;
        }
        // Kinds outside 0 to 6 end here with a NullPointerException.
        throw null;
    }

    static {
        // Runs at class load, so the default instance exists before newBuilder or dynamicMethod
        // kinds 2, 4 and 5 read it.
        GeneratedMessage.registerDefaultInstance((Class) ConfigProto.class, (GeneratedMessage) (DEFAULT_INSTANCE = new ConfigProto()));
    }
}
