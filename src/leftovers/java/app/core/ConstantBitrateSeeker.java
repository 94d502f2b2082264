/*
 * Maps byte positions to playback times and back for a stream whose data runs at one fixed bitrate
 * from dataStartPosition onward. Time is data bytes times 8,000,000 divided by bitrate. Seeking
 * rounds the target down to a whole block and, when that lands before the target, also offers the
 * next block. A totalLength of -1 makes the stream unseekable.
 */
package app.core;

/**
 * A {@link SeekMap} to use for files with constant bitrate.
 */
public final class ConstantBitrateSeeker implements SeekMap, Seeker {
    public final long totalLength;
    public final long dataStartPosition;
    public final int blockSize;
    public final int bitrate;
    public final long dataSize;
    public final long durationUs;
    public final long startPosition;
    public final int constantBitrate;
    public final int rawBlockSize;
    public final long rawLength;

    public ConstantBitrateSeeker(int bitrate, int blockSize, long totalLength, long dataStartPosition) {
        this.totalLength = totalLength;
        this.dataStartPosition = dataStartPosition;
        // A blockSize of -1 becomes 1, so seek offsets are then not rounded to any block.
        this.blockSize = blockSize == -1 ? 1 : blockSize;
        this.bitrate = bitrate;
        if (totalLength == -1) {
            this.dataSize = -1;
            // With unknown length the duration is a fixed negative sentinel rather than a computed
            // value.
            this.durationUs = -9223372036854775807L;
        } else {
            this.dataSize = totalLength - dataStartPosition;
            // Example: 1,000,000 data bytes at 128,000 gives 1,000,000 * 8,000,000 / 128,000 =
            // 62,500,000 µs.
            this.durationUs = Math.max(0L, totalLength - dataStartPosition) * 8000000L / bitrate;
        }
        this.startPosition = dataStartPosition;
        this.constantBitrate = bitrate;
        this.rawBlockSize = blockSize;
        this.rawLength = totalLength == -1 ? -1L : totalLength;
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }

    @Override
    public final int getBitrate() {
        return constantBitrate;
    }

    @Override
    public final long getRawLength() {
        return rawLength;
    }

    @Override
    public final boolean isSeekable() {
        return dataSize != -1;
    }

    @Override
    public final long getTimeUs(long position) {
        return (Math.max(0L, position - dataStartPosition) * 8000000L) / bitrate;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        // With unknown length the only point offered is time 0 at the data start.
        if (dataSize == -1) {
            SeekPoint seekPoint = new SeekPoint(0, dataStartPosition);
            return new SeekPoints(seekPoint, seekPoint);
        }
        int rate = bitrate;
        // This is a byte offset: 128,000 and 1,000,000 µs give 16,000 bytes.
        long seekFrameIndex = (rate * timeUs) / 8000000;
        long blockSizeCompl = blockSize;
        long positionOffset = seekFrameIndex / blockSizeCompl * blockSizeCompl;
        if (dataSize != -1) {
            // Keeps the point at least a full block before the end; if dataSize is under one block
            // this goes negative and the max below pulls it back to 0.
            positionOffset = Math.min(positionOffset, dataSize - blockSizeCompl);
        }
        long clampedOffset = positionOffset;
        long seekPosition = Math.max(clampedOffset, 0L) + dataStartPosition;
        long timeUs2 = ((Math.max(0L, seekPosition - dataStartPosition) * 8000000) / rate);
        SeekPoint seekPoint = new SeekPoint(timeUs2, seekPosition);
        // When rounding down left the point before the target, the next block gives a second point
        // after it, unless that block starts at or past totalLength.
        if (dataSize != -1 && timeUs2 < timeUs) {
            long secondSeekPosition = seekPosition + blockSize;
            if (secondSeekPosition < totalLength) {
                SeekPoint secondSeekPointCompl = new SeekPoint((Math.max(0L, secondSeekPosition - dataStartPosition) * 8000000) / rate, secondSeekPosition);
                return new SeekPoints(seekPoint, secondSeekPointCompl);
            }
        }
        return new SeekPoints(seekPoint, seekPoint);
    }
}
