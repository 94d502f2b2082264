package app.core;

public final class SetUserPropertiesTask extends BaseTask {
    public final ResultCallback callback;
    public final boolean includeInternal;
    public final String name;
    public final Owner owner;
    public final String origin;

    public SetUserPropertiesTask(Owner owner, String str, String str2, boolean z, ResultCallback resultCallback) {
        super(owner, true);
        this.origin = str;
        this.name = str2;
        this.includeInternal = z;
        this.callback = resultCallback;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        Measurement measurement = this.owner.measurement;
        DatabaseUtil.checkNotNull(measurement);
        measurement.getUserProperties(this.origin, this.name, this.includeInternal, this.callback);
    }

    @Override
    public final void notifyFailure() {
        this.callback.onResult(null);
    }
}
