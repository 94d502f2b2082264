/*
 * Message type holding a sequence number, a size hint and an optional config sub-message. The
 * static initializer creates one default instance and registers it with the generated-message
 * runtime. Builders and parsing both start from that default. The runtime calls dynamicMethod with
 * operation codes to obtain new instances, builders, the default, the parser and schema info.
 */
package app.core;

public final class ProtoMessageState extends GeneratedMessage {
    private static final ProtoMessageState defaultInstance;
    private static volatile MessageParser parser;
    private int sequence;
    private int sizeHint;
    /**
     * An unset config is kept as null, and whether it has been set is tracked in bit 0 of
     * presenceBits.
     */
    private ConfigMessage config = null;
    private int presenceBits = 0;

    static {
        ProtoMessageState protoMessageState = new ProtoMessageState();
        defaultInstance = protoMessageState;
        GeneratedMessage.registerDefaultInstance(ProtoMessageState.class, protoMessageState);
    }

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) defaultInstance.newBuilderInstance();
    }

    public static ProtoMessageState getDefaultInstance() {
        return defaultInstance;
    }

    public static ProtoMessageState parseMessage(ByteNode byteNode, ExtensionRegistry extensionRegistry) throws InvalidProtocolException {
        return (ProtoMessageState) GeneratedMessage.parsePartialFrom(defaultInstance, byteNode, extensionRegistry);
    }

    public static void setSequence(ProtoMessageState protoMessageState, int sequence) {
        protoMessageState.sequence = sequence;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final int getSizeHint() {
        return this.sizeHint;
    }

    public static void setConfig(ProtoMessageState protoMessageState, ConfigMessage configMessage) {
        protoMessageState.config = configMessage;
        // Bit 0 records that config was set; getConfig does not consult it and only checks for
        // null.
        protoMessageState.presenceBits |= 1;
    }

    public final ConfigMessage getConfig() {
        ConfigMessage configMessage = this.config;
        // Never returns null: an unset config reads as the config type's default instance.
        return configMessage == null ? ConfigMessage.getDefaultInstance() : configMessage;
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessage generatedMessage) {
        // The runtime's operation code selects the result: 0 reports initialized as 1, 2 gives the
        // raw schema info, 3 a new empty message, 4 a builder, 5 the default instance, 6 the
        // shared parser.
        int i2 = ProtoUtil.getMethod(i);
        if (i2 == 0) {
            return Byte.valueOf((byte) 1);
        }
        if (i2 != 2) {
            if (i2 == 3) {
                return new ProtoMessageState();
            }
            if (i2 == 4) {
                return new MessageBuilder(defaultInstance);
            }
            if (i2 == 5) {
                return defaultInstance;
            }
            if (i2 != 6) {
                throw null;
            }
            // Double-checked lazy creation: the volatile field plus the class lock give all
            // callers one shared parser instance.
            MessageParser messageParser = parser;
            if (messageParser == null) {
                synchronized (ProtoMessageState.class) {
                    messageParser = parser;
                    if (messageParser == null) {
                        messageParser = new ProtoParserImpl();
                        parser = messageParser;
                    }
                }
            }
            return messageParser;
        }
        Object[] objArr = {"", "", "", ""};
        return new RawMessageInfo(defaultInstance, "", objArr);
    }
}
