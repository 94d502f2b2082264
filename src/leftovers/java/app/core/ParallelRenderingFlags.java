/*
 * Holds one static setting under the parallel rendering max-renderers key, created with 0L.
 */
package app.core;

public abstract class ParallelRenderingFlags {
    public static final DatabaseCallback maxRenderers = DatabaseCallback.create(0L, "gads:parallel_rendering:max_renderers");
}
