/*
 * Message holding eight long fields that all start at -1, plus a bit field recording which ones a
 * setter has written. The static setters each write one field and OR in its presence bit.
 * dynamicMethod maps a method code through Util.ordinalOf and, per case, returns a byte flag, a
 * RawMessageInfo built on the default instance, a new message, a builder, the shared default, or a
 * parser created on first use. The static block registers the default instance with
 * GeneratedMessage when the class initializes.
 */
package app.core;

/** Proto-like configuration message. */
public final class ProtoConfig extends GeneratedMessage{
    private static final ProtoConfig DEFAULT_INSTANCE = new ProtoConfig();
    /**
     * Volatile, so the double-checked read in case 6 sees a fully constructed parser once one is
     * stored.
     */
    private static volatile ProtoParser parser;

    /**
     * Presence bits used by the setters: startTime 1, sessionId 4, endTime 8, duration 16,
     * deadline 32; setters only set bits and never clear them.
     */
    private int bitField;
    private long startTime = -1L;
    private long lastUpdate = -1L;
    private long sessionId = -1L;
    private long endTime = -1L;
    private long duration = -1L;
    private long deadline = -1L;
    private long interval = -1L;
    private long budget = -1L;

    public static ProtoConfigBuilder getDefaultInstance() {
        // Returns a builder made from the shared default instance, not the instance itself.
        return (ProtoConfigBuilder)
                DEFAULT_INSTANCE.createBuilder();
    }

    // Field writers
    public static void setDeadline(ProtoConfig ProtoConfig, long v) {
        // Example: with bitField 5 (startTime and sessionId set), this makes it 5 | 32 = 37.
        ProtoConfig.bitField |= 32;
        ProtoConfig.deadline = v;
    }

    public static void setSessionId(ProtoConfig ProtoConfig, long v) {
        ProtoConfig.bitField |= 4;
        ProtoConfig.sessionId = v;
    }

    public static void setStartTime(ProtoConfig ProtoConfig, long v) {
        ProtoConfig.bitField |= 1;
        ProtoConfig.startTime = v;
    }

    public static void setEndTime(ProtoConfig ProtoConfig, long v) {
        ProtoConfig.bitField |= 8;
        ProtoConfig.endTime = v;
    }

    public static void setDuration(ProtoConfig ProtoConfig, long v) {
        ProtoConfig.bitField |= 16;
        ProtoConfig.duration = v;
    }

    @Override
    public final Object dynamicMethod(
            int method,
            GeneratedMessage arg) {

        switch (Util.ordinalOf(method)) {

            case 0:
                return (byte) 1;

            case 2:
                return new RawMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                        }
                );

            case 3:
                return new ProtoConfig();

            case 4:
                return new ProtoConfigBuilder(
                        DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;

            case 6: {

                // The volatile field is read once into a local and rechecked under the class lock,
                // so at most one ProtoParserImpl is ever stored.
                ProtoParser p = parser;

                if (p == null) {

                    synchronized (ProtoConfig.class) {

                        p = parser;

                        if (p == null) {

                            p = new ProtoParserImpl();

                            parser = p;
                        }
                    }
                }

                return p;
            }

            default:
                throw null;
        }
    }

    static {
        // Runs after DEFAULT_INSTANCE is built, because static initializers execute in textual
        // order.
        GeneratedMessage.registerDefaultInstance(
                ProtoConfig.class,
                DEFAULT_INSTANCE);
    }
}
