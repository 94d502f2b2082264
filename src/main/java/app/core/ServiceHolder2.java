package app.core;

/** Hands a component to a task: the service that runs a tunnel, or the screen that shows a row. */
public final class ServiceHolder2 {
    public final Object service;
    public final Object activity;

    public ServiceHolder2(Object service) {
        this.service = service;
        this.activity = service;
    }
}
