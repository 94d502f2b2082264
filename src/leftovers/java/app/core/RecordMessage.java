/*
 * Message type holding a start time, an end time and integer flags, which the static setters write
 * straight into a given instance. One default instance is registered with the base class when the
 * class loads; the runtime dispatch returns it, and builders are created from it.
 */
package app.core;

import app.core.ax4;
import app.core.bx4;
import app.core.iy4;
import app.core.my4;

public final class RecordMessage extends bx4 {

    private static final RecordMessage defaultInstance = new RecordMessage();
    private volatile static iy4 parser;

    // Dispatches the message runtime's per-type operations by method index.
    @Override
    public final Object ﾈﾮﾓﾀﾗￃﾜﾬ(int methodToInvoke, bx4 message) {
        // Indexes are converted to ordinals first; ordinal 1 and any unlisted value fall to the
        // default branch, which throws a NullPointerException.
        switch (ProtoUtil.ordinalOf(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 2:
                return new my4(defaultInstance, "", new Object[]{"", "", ""});
            case 3:
                return new RecordMessage();
            case 4:
                return new Builder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                // Double-checked locking: the volatile read skips the lock once the parser exists,
                // and the second read inside the lock stops two threads from each creating one.
                iy4 localParser = parser;
                if (localParser == null) {
                    synchronized (RecordMessage.class) {
                        localParser = parser;
                        if (localParser == null) {
                            localParser = new ax4();
                            parser = localParser;
                        }
                    }
                }
                return localParser;
            default:
                throw null;
        }
    }

    private long startTime;
    private long endTime;
    private int flags;

    public static void setStartTime(RecordMessage message, long startTime) {
        message.startTime = startTime;
    }

    public static void setEndTime(RecordMessage message, long endTime) {
        message.endTime = endTime;
    }

    public static void setFlags(RecordMessage message, int flags) {
        message.flags = flags;
    }

    public static Builder newBuilder() {
        return (Builder) defaultInstance.ﾀﾄￂￂﾀￂￂﾮￃﾢ();
    }

    static {
        bx4.ﾀￂﾷﾢﾩￏￂￂﾀ(RecordMessage.class, defaultInstance);
    }
}
