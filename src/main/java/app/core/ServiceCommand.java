package app.core;

/** What V2Service is asked to do. */
public enum ServiceCommand {
    START_SERVICE,
    STOP_SERVICE
}
