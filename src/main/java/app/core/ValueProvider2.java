/*
 * Declares a single method that supplies an int value.
 */
package app.core;

public interface ValueProvider2 {

  int getValue();

}
