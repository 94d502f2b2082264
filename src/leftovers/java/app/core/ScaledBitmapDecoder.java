/*
 * Turns an ImageResponse's bytes into a bitmap, setting density, color config and optional
 * subsampling in BitmapFactory.Options before the decoder runs.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.ads.internal.client.zzbd;

public final class ScaledBitmapDecoder implements ResultFunction {

    public final BitmapDecoder decoder;
    public final double density;
    public final boolean keepAlpha;

    public ScaledBitmapDecoder(BitmapDecoder decoder, double scale, boolean keepAlpha) {
        this.keepAlpha = keepAlpha;
        this.decoder = decoder;
        this.density = scale;
    }

    @Override
    public final Object apply(Object i) {
        byte[] data = ((ImageResponse) i).data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inDensity is 160 scaled by density and truncated to an int, so a density of 2.0 gives
        // 320.
        options.inDensity = (int) (160.0 * this.density);
        if (!this.keepAlpha) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        final boolean optimize = ((Boolean) zzbd.zzc().read(ConfigFlags.subsampleImages)).booleanValue();
        if (optimize) {
            options.inJustDecodeBounds = true;
            this.decoder.decodeBytes(data, options);
            options.inJustDecodeBounds = false;
            int size = options.outWidth * options.outHeight;
            if (size > 0) {
                int maxSize = ((Integer) zzbd.zzc().read(ConfigFlags.maxImagePixels)).intValue();
                // Power-of-two sample size that keeps the pixel count near the configured limit.
                options.inSampleSize = 1 << ((33 - Integer.numberOfLeadingZeros((size - 1) / maxSize)) / 2);
            }
        }
        return this.decoder.decodeBytes(data, options);
    }

}
