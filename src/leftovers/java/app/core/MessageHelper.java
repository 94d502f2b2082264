/*
 * An extendable message type that only passes the given message to its superclass.
 */
package app.core;

public final class MessageHelper extends ExtendableMessage {
    public MessageHelper(GeneratedMessage what) {
        super(what);
    }
}
