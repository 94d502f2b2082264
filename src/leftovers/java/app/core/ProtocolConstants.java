package app.core;

public abstract class ProtocolConstants {

    public static final FifoStrategy SIZE_12 = new FifoStrategy(12);

    // Makes sure ProtocolRegistry is initialized together with this class.
    static {
        // The read alone triggers ProtocolRegistry's static initialisation. Removing the unused
        // local drops it.
        ProtocolRegistry registry = ProtocolRegistry.DEFAULT;
    }

}
