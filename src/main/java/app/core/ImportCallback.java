package app.core;

/** The screen that a ConfigImportHolder's rows belong to. */
public interface ImportCallback {
}
