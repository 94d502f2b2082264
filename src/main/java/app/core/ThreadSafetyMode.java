/*
 * Enumerates three thread-safety modes a caller can choose between.
 */
package app.core;

public enum ThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
