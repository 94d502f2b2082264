/*
 * Holds DEFAULT_HWID as a compile-time zero that other code can read.
 */
package app.core;

public final class AppConstants {
    public static final int DEFAULT_HWID = 0;
}
