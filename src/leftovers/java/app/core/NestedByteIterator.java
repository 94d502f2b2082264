/*
 * Walks the bytes of a rope-like tree by visiting its leaves in turn through a RopeNodeIterator
 * and reading each leaf with its own LeafByteIterator. The current leaf iterator is fetched
 * eagerly, so hasNext only checks whether one is held.
 */
package app.core;

import java.util.NoSuchElementException;

public final class NestedByteIterator extends ByteIterator {
    public final RopeNodeIterator source;
    public ByteIterator next;

    public NestedByteIterator(RopeNode r) {
        super(3);
        this.source = new RopeNodeIterator(r);
        this.next = fetchNextChunk();
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final byte nextByte() {
        ByteIterator cur = this.next;
        if (cur == null) {
            throw new NoSuchElementException();
        }
        byte b = cur.nextByte();
        // Moving on as soon as the current leaf is exhausted, rather than on the following call,
        // lets hasNext rely only on whether next is null.
        if (!this.next.hasNext()) {
            this.next = fetchNextChunk();
        }
        return b;
    }

    // Returns an iterator over the next leaf, or null when no leaves remain.
    public final LeafByteIterator fetchNextChunk() {
        RopeNodeIterator ropeNodeIterator = this.source;
        if (ropeNodeIterator.hasNext()) {
            return new LeafByteIterator(ropeNodeIterator.next());
        }
        return null;
    }
}
