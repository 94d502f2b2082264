/*
 * Exception that hands its fragment and message straight to the NamedException constructor.
 */
package app.core;

public final class ContextualException extends NamedException {
  public ContextualException(
      androidx.fragment.app.uffa3uffa3uffa2uffc2uffb0uffa2uff84uffa5uff80 fragment, String message) {
    super(fragment, message);
  }
}
