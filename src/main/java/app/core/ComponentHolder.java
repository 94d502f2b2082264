/*
 * The only constructor stores the same object in both service and activity, so the two fields
 * always hold one reference.
 */
package app.core;

/** Hands a component to a task: the service that runs a tunnel, or the screen that shows a row. */
public final class ComponentHolder {
    public final Object service;
    public final Object activity;

    public ComponentHolder(Object service) {
        this.service = service;
        this.activity = service;
    }
}
