package app.core;

/** Where a JsonDownloadTask hands its answer. */
public final class Listener {
    public final int kind;
    public final ResponseParser responseParser;

    public Listener(int kind, ResponseParser responseParser) {
        this.kind = kind;
        this.responseParser = responseParser;
    }
}
