/*
 * Lets a bitmap Transformation be applied to drawable resources. The drawable is drawn into a
 * bitmap taken from Glide's bitmap pool, the wrapped transformation runs on that bitmap, and the
 * result is wrapped back as a BitmapDrawableResource. Equality, hashing and the disk cache key all
 * come from the wrapped transformation alone.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

public final class DrawableTransformation implements Transformation {
    public final boolean isRequired;
    public final Transformation wrapped;

    public DrawableTransformation(Transformation wrapped2, boolean isRequired2) {
        this.wrapped = wrapped2;
        this.isRequired = isRequired2;
    }

    /**
     * isRequired is left out of equality, so wrappers of equal transformations compare equal even
     * when only one of them is required.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof DrawableTransformation)) {
            return false;
        }
        return this.wrapped.equals(((DrawableTransformation) o).wrapped);
    }

    @Override
    public final int hashCode() {
        return this.wrapped.hashCode();
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public final Task transform(Context context, Task task, int width, int height) {
        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).bitmapPool;
        Drawable drawable = (Drawable) task.get();
        BitmapDrawableResource drawableToBitmap = HandlerFactory.drawableToBitmap(bitmapPool, drawable, width, height);
        // A null result means the drawable could not be turned into a bitmap. A required wrapper
        // throws, and any other wrapper hands back the input unchanged.
        if (drawableToBitmap == null) {
            if (this.isRequired) {
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            }
            return task;
        }
        Task transform = this.wrapped.transform(context, drawableToBitmap, width, height);
        // When the wrapped transformation returns its input untouched, the intermediate bitmap
        // resource is recycled and the original drawable task is returned, so no new drawable is
        // built.
        if (transform.equals(drawableToBitmap)) {
            transform.recycle();
            return task;
        }
        Resources resources = context.getResources();
        return new BitmapDrawableResource(resources, transform);
    }
}
