/*
 * Keeps running traffic totals under the object's lock. formatBytes only delegates to
 * TrafficUpdater.
 */
package app.core;

/** Bytes downloaded and uploaded, as the speed notification counts them. */
public final class UsageCounter {
    public long downloadedBytes;
    public long uploadedBytes;

    public synchronized void add(long downloaded, long uploaded) {
        // Negative amounts count as zero, so the totals never decrease. For example, add(-5, 10)
        // leaves the download total unchanged and adds 10 to the upload total.
        downloadedBytes += Math.max(0, downloaded);
        uploadedBytes += Math.max(0, uploaded);
    }

    public synchronized long getUploadedBytes() {
        return uploadedBytes;
    }

    public static String formatBytes(long bytes) {
        return TrafficUpdater.formatBytes(bytes);
    }
}
