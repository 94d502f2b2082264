/*
 * Abstract parent-linked node that takes a serial from the shared recomposer companion when
 * constructed.
 */
package app.core;

public abstract class LinkedNode {

    public LinkedNode parent;
    public int serial = RecomposerCompanion.getInstance().nextSerial();

    public abstract void setParent(LinkedNode linkedNode);

    public abstract LinkedNode getParent();
}
