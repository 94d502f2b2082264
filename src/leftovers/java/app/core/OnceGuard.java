package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class OnceGuard extends FlowSlot {

    // null while the slot is free, a marker once it is claimed
    public final AtomicReference claimed = new AtomicReference(null);

    // Claims the slot; returns true if it was free, false if already taken
    @Override
    public final boolean tryClaim(SlotOwner owner) {
        if (claimed.get() != null) {
            return false;
        }
        claimed.set(Markers.CLAIMED);
        return true;
    }

    // Frees the slot; always returns no continuations to resume
    @Override
    public final Continuation[] release(SlotOwner owner) {
        claimed.set(null);
        return ConfigHolder2.NO_CONTINUATIONS;
    }
}
