/*
 * Maps level constants to a verbosity rank in which a lower number means a more important line.
 */
package app.core;

/** Levels of a log line, and how verbose each one is. */
public final class LogLevels {
    public static final int INFO = 1;
    public static final int ERROR = 2;
    public static final int WARNING = 3;
    public static final int VERBOSE = 4;
    public static final int DEBUG = 5;

    /** Errors and warnings 1, information 2, verbose 3, debug 4. */
    public static int severity(int level) {
        // Unlisted values, for example 0 or 99, reach default and rank 4 like DEBUG. The
        // constants' own numbers are not in rank order, so compare ranks, not levels.
        switch (level) {
            case ERROR:
            case WARNING:
                return 1;
            case INFO:
                return 2;
            case VERBOSE:
                return 3;
            default:
                return 4;
        }
    }
}
