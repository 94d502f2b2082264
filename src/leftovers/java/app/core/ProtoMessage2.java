/*
 * Message class whose behaviour is routed through dynamicMethod. That method returns a shared
 * default instance, new instances, a builder, schema data or a lazily created parser, depending on
 * the method index.
 */
package app.core;

public final class ProtoMessage2 extends ProtoMessageBase {
    private static final ProtoMessage2 DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int zzc;
    private int zzd;
    private int zze;
    private long zzf;
    private long zzg;

    public ProtoMessage2() {
    }

    static {
        // The shared default instance is created and registered with ProtoMessageBase once, when
        // the class loads, so cases 2, 4 and 5 can rely on it.
        ProtoMessage2 instance = new ProtoMessage2();
        DEFAULT_INSTANCE = instance;
        ProtoMessageBase.registerDefault(ProtoMessage2.class, instance);
    }


    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessageBase arg) {

        switch (ProtoUtil.methodIndex(methodToInvoke)) {

            // Returns the byte 1 for this index.
            case 0 -> {
                return (byte) 1;
            }

            case 1 -> {

            }

            // Pairs the default instance with this field table and string to describe the message
            // layout.
            case 2 -> {
                java.lang.Object[] objArray = new java.lang.Object[]{"", "", FieldNames.verifier, "", "", ""};
                ProtoMessage2 instance = ProtoMessage2.DEFAULT_INSTANCE;
                return new MessageInfoData(instance, "", objArray);
            }

            case 3 -> {
                return new ProtoMessage2();
            }

            case 4 -> {
                return new MessageBuilder(ProtoMessage2.DEFAULT_INSTANCE);
            }

            case 5 -> {
                return ProtoMessage2.DEFAULT_INSTANCE;
            }

            // Double-checked locking on the volatile PARSER field creates a single
            // ProtoParserImpl. Concurrent first callers all receive that same parser.
            case 6 -> {
                MessageParser parser2 = ProtoMessage2.PARSER;
                if (parser2 == null) {
                    synchronized (ProtoMessage2.class) {
                        MessageParser parser4 = ProtoMessage2.PARSER;
                        if (parser4 == null) {
                            parser4 = new ProtoParserImpl();
                            parser2 = parser4;
                            ProtoMessage2.PARSER = parser4;
                        } else {
                            parser2 = parser4;
                        }
                    }
                }
                return (MessageParser) parser2;
            }
        }

        // Any index that returns nothing above, including 1, reaches this throw null, which raises
        // a NullPointerException.
        throw null;
    }
}
