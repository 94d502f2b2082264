/*
 * An immutable bundle of a kind number, an owner, a Context and a boolean flag, all set once by
 * the constructor.
 */
package app.core;

import android.content.Context;

/** What TunnelManager hands to the V2Ray start: itself and its context. */
public final class ContextHolder {
    public final int kind;
    public final Object owner;
    public final Context context;
    public final boolean flag;

    public ContextHolder(int kind, Object owner, Context context, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
        this.flag = flag;
    }
}
