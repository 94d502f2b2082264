/*
 * A protobuf-lite style message class. One default instance is built and registered when the class
 * loads. dynamicMethod answers the runtime's requests by index for initialization status, schema
 * info, new instances, builders, the default instance and a lazily created parser.
 */
package app.core;

public final class GeneratedProtoMessage extends GeneratedMessage {
    public static final int FIRST_FIELD_NUMBER = 1;
    public static final int SECOND_FIELD_NUMBER = 2;
    private static final GeneratedProtoMessage DEFAULT_INSTANCE;
    // The fields below are accessed reflectively through the message schema.
    private int bitField;
    private Config config;
    /**
     * Starts at 1000 on every new instance, including the default instance built in the static
     * block.
     */
    private int pollIntervalMs = 1000;
    private static volatile MessageParser PARSER;

    static {
        GeneratedProtoMessage generatedProtoMessage = new GeneratedProtoMessage();
        DEFAULT_INSTANCE = generatedProtoMessage;
        GeneratedMessage.registerDefaultInstance(GeneratedProtoMessage.class, generatedProtoMessage);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessage message) {
        // Ordinal 1 and any ordinal not listed reach throw null, which raises a
        // NullPointerException.
        switch (MethodIndex.toOrdinal(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", FieldInfos.INFO, ""});
            case 3:
                return new GeneratedProtoMessage();
            case 4:
                return new ReadOnlyInstance(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile field is read once without the lock and
                // again inside it, so at most one parser is created even when threads race.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (GeneratedProtoMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new ProtoParserImpl();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                throw null;
        }
    }
}
