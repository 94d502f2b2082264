/*
 * Mutable bag of optional message attributes, each a nullable boxed value or CharSequence, plus a
 * byte payload tagged with its message type.
 */
package app.core;

import java.util.Objects;

public final class PayloadBuffer {
    public CharSequence key;
    public Integer index;
    public Integer depth;
    public CharSequence summary;
    public CharSequence group;
    public Integer offset;
    public CharSequence description;
    public CharSequence name;
    public Integer priority;
    public byte[] payload;
    public Integer messageType;
    public Integer length;
    public Boolean enabled;
    public Integer width;
    public Integer flags;
    public Integer version;
    public AnimationConfig config;
    public CharSequence token;
    public Integer count;
    public Integer height;
    public CharSequence label;
    public CharSequence url;
    public CharSequence title;
    public CharSequence author;
    public Integer mode;
    public Integer status;

    /**
     * Stores a clone, so later writes to the caller's array don't reach the buffer. payload must
     * be non-null. For example, if stored type 3 meets incoming type 5, nothing changes; if stored
     * type 5 meets incoming 3, the payload is replaced.
     */
    public final void setPayload(int type, byte[] payload) {
        // A stored type 3 payload is only replaced by another type 3 payload.
        if (this.payload == null || type == 3 || !Objects.equals(this.messageType, 3)) {
            this.payload = (byte[]) payload.clone();
            this.messageType = type;
        }
    }
}
