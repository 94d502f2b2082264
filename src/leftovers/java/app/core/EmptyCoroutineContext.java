/*
 * Represents a context with no elements as one shared instance. Looking up a key returns null, and
 * removing a key returns this same instance. Folding hands back the initial value unchanged, and
 * adding another context returns that context, so empty acts as the identity when combining. Null
 * keys and contexts are rejected by Preconditions.checkNotNull.
 */
package app.core;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
   public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public CoroutineContext minusKey(DecoderProvider key) {
      Preconditions.checkNotNull(key, "key");
      return this;
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      Preconditions.checkNotNull(context, "context");
      return context;
   }

   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }

   @Override
   public Object fold(Object initial, Callback operation) {
      return initial;
   }

   @Override
   public Element get(DecoderProvider key) {
      Preconditions.checkNotNull(key, "key");
      return null;
   }
}
