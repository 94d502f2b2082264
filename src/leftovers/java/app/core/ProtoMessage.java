/*
 * Message with two boolean fields. Its dynamicMethod answers each kind from
 * ProtoUtil.getMethodKind with one of: an initialized flag of 1, message info over the default
 * instance, a new instance, a MessageCopy of the default, the default itself, or the parser. The
 * static block registers zza as the default instance when the class loads.
 */
package app.core;

public final class ProtoMessage extends GeneratedMessage {
    private static volatile MessageParser zzb;
    private static final ProtoMessage zza = new ProtoMessage();
    private boolean zzc;
    private boolean zzd;

    static {
        GeneratedMessage.registerDefaultInstance(ProtoMessage.class, zza);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessage arg) {
        switch (ProtoUtil.getMethodKind(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(zza, "", new Object[]{"", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageCopy(zza);
            case 5:
                return zza;
            case 6:
                // Double-checked locking: the volatile read skips the lock once the parser is set,
                // and the re-check inside the lock keeps concurrent first calls from creating two
                // parsers.
                MessageParser messageParser = zzb;
                if (messageParser != null) {
                    return messageParser;
                }
                synchronized (ProtoMessage.class) {
                    MessageParser messageParser2 = zzb;
                    if (messageParser2 != null) {
                        return messageParser2;
                    }
                    ProtoParserImpl protoParserImpl = new ProtoParserImpl();
                    zzb = protoParserImpl;
                    return protoParserImpl;
                }
            default:
                throw null;
        }
    }
}
