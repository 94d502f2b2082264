/*
 * A task that asks the owner's Measurement for the user properties matching an origin and a name,
 * and delivers them to a callback. If the task fails, the callback receives null instead.
 */
package app.core;

public final class SetUserPropertiesTask extends BaseTask {
    public final ResultCallback callback;
    public final boolean includeInternal;
    public final String name;
    public final Owner owner;
    public final String origin;

    public SetUserPropertiesTask(Owner owner, String origin, String name, boolean includeInternal, ResultCallback callback) {
        super(owner, true);
        this.origin = origin;
        this.name = name;
        this.includeInternal = includeInternal;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        Measurement measurement = this.owner.measurement;
        // The owner's measurement must already be set when execute runs, and checkNotNull enforces
        // this.
        DatabaseUtil.checkNotNull(measurement);
        measurement.getUserProperties(this.origin, this.name, this.includeInternal, this.callback);
    }

    @Override
    public final void notifyFailure() {
        // Callers must accept a null result as the failure signal.
        this.callback.onResult(null);
    }
}
