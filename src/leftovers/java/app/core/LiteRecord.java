/*
 * Holds a message with three fields: a raw status number, a name string and a ByteNode payload.
 * Static setters change a given instance directly. The builder, the parser and new instances all
 * come through dynamicMethod, keyed by an operation id. The static initializer creates and
 * registers the shared default instance first, and newBuilder and parseFrom both rely on it.
 */
package app.core;

public final class LiteRecord extends GeneratedMessage {
    /**
     * Created lazily by the double-checked block in dynamicMethod; volatile so that a parser
     * published by one thread is fully visible to others.
     */
    private static volatile MessageParser parser;
    private static final LiteRecord defaultInstance;
    /**
     * Stores the enum's number rather than the constant, so a number with no matching constant is
     * kept as is.
     */
    private int             statusValue;
    private String          name = "";
    private ByteNode        data = ByteNode.EMPTY;

    public static LiteBuilder newBuilder() {
        return (LiteBuilder) defaultInstance.createBuilder();
    }
    public static LiteRecord getDefaultInstance() {
        return defaultInstance;
    }
    public static LiteRecord parseFrom(byte[] data, ExtensionRegistry extensionRegistry) throws InvalidProtocolException {
        // Parses without the required-field check, then runs that check separately, which throws
        // InvalidProtocolException on failure.
        GeneratedMessage generatedMessage = GeneratedMessage.parsePartialFrom(defaultInstance, data, data.length, extensionRegistry);
        GeneratedMessage.checkMessageInitialized(generatedMessage);
        return (LiteRecord) generatedMessage;
    }
    public static void setStatus(LiteRecord liteRecord, Status2 status) {
        liteRecord.statusValue = status.getNumber();
    }
    public static void setName(LiteRecord liteRecord, String name) {
        // getClass() throws NullPointerException on null before assigning, so this setter never
        // stores null.
        name.getClass();
        liteRecord.name = name;
    }
    public static void setData(LiteRecord liteRecord, ByteNode data) {
        data.getClass();
        liteRecord.data = data;
    }
    // Answers the generated-message operation selected by methodToInvoke; unknown operations throw.
    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessage what) {
        int methodId = ProtoUtil.getMethodToInvoke(methodToInvoke);
        switch (methodId) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] struct = {"", "", ""};
                String parserText = "";
                return new RawMessageInfo(defaultInstance, parserText, struct);
            case 3:
                return new LiteRecord();
            case 4:
                return new LiteBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser parser2 = parser;
                if (parser2 == null) {
                    synchronized (LiteRecord.class) {
                        // Read again under the class lock so that two racing threads cannot each
                        // create and publish a parser.
                        parser2 = parser;
                        if (parser2 == null) {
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
    public final Status2 getStatus() {
        Status2 status = Status2.forNumber(statusValue);
        // Unknown numbers map to UNRECOGNIZED, so this getter never returns null.
        if (status == null) {
            status = Status2.UNRECOGNIZED;
        }
        return status;
    }
    public final ByteNode getData() {
        return data;
    }
    public final String getName() {
        return name;
    }

    static {
        // Runs before any static method, so defaultInstance is already set when newBuilder or
        // parseFrom first use it.
        LiteRecord what = new LiteRecord();
        defaultInstance = what;
        GeneratedMessage.registerDefaultInstance(LiteRecord.class, what);
    }
}
