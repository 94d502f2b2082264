/*
 * Message type with two int fields built on GeneratedMessage. The static block registers a shared
 * default instance, and newBuilder, parseFrom and the dynamicMethod hooks all start from it.
 * version_ is written through the static setVersion helper, and both fields are read through
 * getters.
 */
package app.core;

public final class ProtoMessage3 extends GeneratedMessage {

    private static volatile MessageParser parser;
    private static final ProtoMessage3 defaultInstance = new ProtoMessage3();
    private int flags_;
    private int version_;

    static {
        GeneratedMessage.registerDefaultInstance(ProtoMessage3.class, defaultInstance);
    }

    public static ProtoMessage3Builder newBuilder() {
        return (ProtoMessage3Builder) defaultInstance.createBuilder();
    }

    public static ProtoMessage3 parseFrom(ByteNode byteNode, ExtensionRegistry extensionRegistry)
            throws InvalidProtocolException {
        return (ProtoMessage3) GeneratedMessage.parsePartialFrom(defaultInstance, byteNode, extensionRegistry);
    }

    public static void setVersion(ProtoMessage3 msg, int value) {
        msg.version_ = value;
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessage generatedMessage) {
        // The index selects what the caller gets: a byte 1, message info, a fresh instance, a
        // builder, the default instance or the parser. Index 1 and any index outside these cases
        // reach throw null, which raises a NullPointerException.
        switch (ProtoUtil.methodIndex(i)) {
            case 0:
                return (byte) 1;
            case 2:
                RawMessageInfo rawMessageInfo = new RawMessageInfo(defaultInstance, "", new Object[] { "", "" });
                return rawMessageInfo;
            case 3:
                return new ProtoMessage3();
            case 4:
                return new ProtoMessage3Builder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                // Lazily creates the shared parser.
                MessageParser parser2 = parser;
                if (parser2 == null) {
                    // Reading the volatile field a second time inside the lock stops two threads
                    // that both saw null from each creating a parser.
                    synchronized (ProtoMessage3.class) {
                        MessageParser parser3 = parser;
                        parser2 = parser3;
                        if (parser3 == null) {
                            parser2 = new ProtoParserImpl();
                            parser = parser2;
                        }
                    }
                }
                return parser2;
            default:
                throw null;
        }
    }

    public final int getVersion() {
        return this.version_;
    }

    public final int getFlags() {
        return this.flags_;
    }

}
