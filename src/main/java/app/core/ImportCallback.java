package app.core;

/** The screen that a FileBrowserAdapter's rows belong to. */
public interface ImportCallback {
}
