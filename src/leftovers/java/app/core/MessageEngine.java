/*
 * Bundles the settings, cache, scheduler, two message queues, log sink and metrics taken from a
 * SettingsBuilder. DEFAULT is built once from a fresh builder.
 */
package app.core;

public final class MessageEngine {
    public static final MessageEngine DEFAULT = new MessageEngine(new SettingsBuilder());
    public final Settings settings;
    public final Cache cache;
    public final Scheduler scheduler;
    public final MessageData primaryQueue;
    public final MessageData secondaryQueue;
    public final LogSink logSink;
    public final Metrics metrics;

    public MessageEngine(SettingsBuilder builder) {
        this.settings = (Settings) builder.settings;
        this.cache = (Cache) builder.cache;
        this.scheduler = (Scheduler) builder.scheduler;
        // Each queue is wrapped in a new MessageData built from the builder's queue, while the
        // other components keep the builder's references.
        this.primaryQueue = new MessageData((MessageData) builder.primaryQueue);
        this.secondaryQueue = new MessageData((MessageData) builder.secondaryQueue);
        this.logSink = (LogSink) builder.logSink;
        this.metrics = (Metrics) builder.metrics;
    }
}
