/*
 * Message holding an optional Details field and an int type, built on BaseMessage. Presence of
 * details is tracked in bit 0 of bitField0, and type has no presence bit. A default instance is
 * registered at class load. dispatch answers BaseMessage's requests by kind, returning instances,
 * a builder, layout info or a parser.
 */
package app.core;

public final class TypeSettings extends BaseMessage {
    private static final TypeSettings DEFAULT_INSTANCE;
    private static volatile MessageParser parser;
    private int bitField0;
    private Details details;
    private int type;

    static {
        TypeSettings typeSettings = new TypeSettings();
        DEFAULT_INSTANCE = typeSettings;
        BaseMessage.registerDefaultInstance(TypeSettings.class, typeSettings);
    }

    public static Builder2 newBuilder() {
        return (Builder2) DEFAULT_INSTANCE.createBuilder();
    }

    public static TypeSettings parseFrom(ByteNode byteNode, ExtensionLookup extensionLookup) throws InvalidProtocolException {
        return (TypeSettings) BaseMessage.parseFrom(DEFAULT_INSTANCE, byteNode, extensionLookup);
    }

    public static void setDetails(TypeSettings typeSettings, Details details) {
        typeSettings.details = details;
        // Sets bit 0 to mark details as present. setType sets no bit.
        typeSettings.bitField0 |= 1;
    }

    public static void setType(TypeSettings typeSettings, int type) {
        typeSettings.type = type;
    }

    @Override
    public final Object dispatch(int i, BaseMessage baseMessage) {
        int kind = ProtoUtil.getKind(i);
        if (kind != 0) {
            if (kind != 2) {
                if (kind != 3) {
                    if (kind != 4) {
                        if (kind != 5) {
                            if (kind == 6) {
                                // parser is volatile, and it is created at most once by
                                // double-checked locking. The fast path skips the lock once it is
                                // set.
                                MessageParser messageParser = parser;
                                if (messageParser != null) {
                                    return messageParser;
                                }
                                MessageParser messageParser2;
                                synchronized (TypeSettings.class) {
                                    messageParser2 = parser;
                                    if (messageParser2 == null) {
                                        messageParser2 = new ProtoParserImpl();
                                        parser = messageParser2;
                                    }
                                }
                                return messageParser2;
                            }
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new Builder2(DEFAULT_INSTANCE);
                }
                return new TypeSettings();
            }
            return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
        }
        return (byte) 1;
    }

    public final Details getDetails() {
        Details details = this.details;
        // An unset field reads as the Details default instance, never null.
        return details == null ? Details.getDefaultInstance() : details;
    }

    public final int getType() {
        return this.type;
    }
}
