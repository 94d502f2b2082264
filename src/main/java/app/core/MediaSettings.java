/*
 * Mutable holder of audio and video parameters; every field is public, defaulting to zero or
 * false.
 */
package app.core;

public final class MediaSettings {
    public int bitRate;
    public int width;
    public int height;
    public int maxWidth;
    public int frameRate;
    public int sampleRate;
    public int channelCount;
    public boolean offloadEnabled;
    public boolean captureAllowed;
    public int key;
}
