/*
 * Holds one encoded sample for a decoder: a main data buffer, an optional supplemental buffer,
 * flags, crypto and sample details, and a timestamp. Callers grow data with ensureCapacity while
 * writing, call flip before the sample is read, and call clear to reuse the holder. The
 * allocationMode passed at construction decides whether the buffer can grow at all.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DecoderInputBuffer extends BufferBase {

    public final int allocationMode;
    public ByteBuffer data;
    public boolean isKeyFrame;
    public CryptoConfig cryptoInfo;
    public final SampleInfo sampleInfo = new SampleInfo();
    public long timeUs;
    public ByteBuffer supplementalData;

    static {
        // Runs once, when the class is first loaded, not per instance.
        LibraryInfo.registerModule("media3.decoder");
    }

    public DecoderInputBuffer(int allocationMode) {
        this.allocationMode = allocationMode;
    }

    public final boolean isEncrypted() {
        return hasFlag(1073741824);
    }

    /**
     * Only the flags, both buffers and isKeyFrame are reset; cryptoInfo, sampleInfo and timeUs
     * keep their old values. Clearing a buffer sets its position to 0 and its limit to its
     * capacity but leaves its bytes in place.
     */
    public void clear() {
        flags = 0;
        ByteBuffer buffer = this.data;
        if (buffer != null) {
            ((Buffer) buffer).clear();
        }
        ByteBuffer supplemental = this.supplementalData;
        if (supplemental != null) {
            ((Buffer) supplemental).clear();
        }
        this.isKeyFrame = false;
    }

    // Mode 1 allocates on the heap, mode 2 allocates direct memory; any other mode cannot grow the buffer.
    public final ByteBuffer allocateBuffer(int size) {
        int mode = this.allocationMode;
        if (mode == 1) {
            return ByteBuffer.allocate(size);
        }
        if (mode == 2) {
            return ByteBuffer.allocateDirect(size);
        }
        ByteBuffer buffer = this.data;
        int capacity = 0;
        if (buffer != null) {
            capacity = buffer.capacity();
        }
        throw new InsufficientCapacityException(TextUtil.concat("Buffer too small (", capacity, " < ", ")", size));
    }

    public final void ensureCapacity(int size) {
        ByteBuffer buffer = this.data;
        if (buffer == null) {
            this.data = allocateBuffer(size);
            return;
        }
        int capacity = buffer.capacity();
        int position = buffer.position();
        // Bytes already written must be kept, so the new capacity is counted from the current
        // position. For example, capacity 10, position 6 and size 8 give required 14, which forces
        // a new 14-byte buffer.
        int required = size + position;
        if (capacity >= required) {
            this.data = buffer;
            return;
        }
        ByteBuffer newBuffer = allocateBuffer(required);
        // The new buffer copies the old byte order, so later multi-byte reads and writes keep the
        // same order.
        newBuffer.order(buffer.order());
        if (position > 0) {
            ((Buffer) buffer).flip();
            newBuffer.put(buffer);
        }
        this.data = newBuffer;
    }

    public final void flip() {
        ByteBuffer buffer = this.data;
        if (buffer != null) {
            ((Buffer) buffer).flip();
        }
        ByteBuffer supplemental = this.supplementalData;
        if (supplemental != null) {
            ((Buffer) supplemental).flip();
        }
    }
}
