/*
 * Maps a timestamp to an opacity: zero before startTime, a linear ramp to 0.5 over startDuration,
 * then from peakTime a second ramp over peakDuration that ends at full opacity.
 */
package app.core;

public final class AlphaCurve {
    public long peakTime;
    public long startTime;
    public float peakAlpha;
    public int peakDuration;
    public long endTime;
    public int startDuration;
    public int fadeDuration;
    public float startAlpha;
    public float endAlpha;

    public final float alphaAt(long time) {
        if (time < startTime) {
            return 0.0f;
        } else if (peakTime < 0 || time < peakTime) {
            float delta = (float) (time - startTime) / (float) startDuration;
            float percent = MathUtil.clamp(delta, 0.0f, 1.0f);
            return percent * 0.5f;
        } else {
            float delta = (float) (time - peakTime) / (float) peakDuration;
            float percent = MathUtil.clamp(delta, 0.0f, 1.0f);
            // Runs from 1 - peakAlpha up to 1; with peakAlpha 0.3, halfway gives 0.15 + 0.7 =
            // 0.85.
            return percent * peakAlpha + (1.0f - peakAlpha);
        }
    }
}
