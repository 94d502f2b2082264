package app.core;

import java.util.concurrent.Executor;

/**
 * Executor which runs commands on the calling thread.
 */
public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public final void execute(final Runnable command){
        // A null command is rejected before anything runs.
        Preconditions.checkNotNull(command,"command");
        // Runs synchronously, so exceptions from command reach the caller of execute.
        command.run();
    }
    @Override
    public final String toString() {
        return "DirectExecutor";
    }

}
