/*
 * Groups many small image and support operations behind one class, selected through its
 * interfaces. It decodes base64 image data URLs and opens read-only file descriptors. It creates
 * and recycles bitmaps, copies image buffers into byte arrays and recomputes CardView padding. It
 * also reads package signatures and rewraps Firebase components. The mode field only affects which
 * loader createFilter returns, and the no-argument constructor fixes it at 2.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.components.ComponentRegistrar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class ImageHelper implements TypefaceProvider, BitmapFactory, LoaderProvider, ImageSource, ImageLoader, ImageDecoder, ErrorCallback, ResultCallback2, ImageFilter, BitmapRecycler {
    public final int mode;

    /**
     * The string must start with "data:image", contain a comma, and have ";base64" at the end of
     * the part before the first comma. For example, "data:image/png,xyz" fails the last check. A
     * null argument throws NullPointerException at startsWith.
     */
    public static ByteArrayInputStream decodeDataUrl(String dataUrl) {
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }

        int commaIndex = dataUrl.indexOf(',');
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }

        String metadata = dataUrl.substring(0, commaIndex);
        if (!metadata.endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }

        // An empty payload gives an empty stream.
        byte[] decoded = Base64.decode(dataUrl.substring(commaIndex + 1), Base64.DEFAULT);
        return new ByteArrayInputStream(decoded);
    }

    @Override
    public void attach(FragmentActivity activity) {
    }

    @Override
    public void closeQuietly(Object descriptor) throws IOException {
        ((ParcelFileDescriptor) descriptor).close();
    }

    @Override
    public ModelLoader createFilter(ModelLoaderFactory factory) {
        // Modes 5 and 6 wrap a ModelSource built with the same mode. Every other mode, including
        // the default 2, gets NoOpLoader(1).
        switch (mode) {
            case 5:
                return new LoaderWrapper(0, new ModelSource(5));
            case 6:
                return new LoaderWrapper(0, new ModelSource(6));
            default:
                return new NoOpLoader(1);
        }
    }

    @Override
    public Object createList() {
        return new ArrayList();
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Object openFileDescriptor(File file) throws FileNotFoundException {
        // 268435456 is ParcelFileDescriptor.MODE_READ_ONLY
        return ParcelFileDescriptor.open(file, 268435456);
    }

    @Override
    public Task toReadOnlyImage(Task task, Options options) {
        // The bytes come from the buffer of the image data held by the task's resource.
        ByteBuffer buffer = ((ImageData) ((Resource) task.get()).holder.image).buffers.buffer.asReadOnlyBuffer();
        byte[] array = null;
        AtomicReference reference = BufferPool.cache;

        ArrayView view;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            view = new ArrayView(buffer.array(), buffer.arrayOffset(), buffer.limit());
            array = view.array;
        } else {
            view = null;
        }

        byte[] data;
        // A copy is made unless a writable array view spans the whole backing array. For instance,
        // an offset of 4 or a limit of 10 on a 16-byte array forces a copy.
        if (view == null || view.offset != 0 || view.limit != array.length) {
            ByteBuffer readOnlyBuffer = buffer.asReadOnlyBuffer();
            data = new byte[readOnlyBuffer.limit()];
            ((Buffer) readOnlyBuffer).position(0);
            readOnlyBuffer.get(data);
        } else {
            data = buffer.array();
        }

        return new ByteArrayTask(data);
    }

    /**
     * First brings the drawable in line with the given radius and the CardView flags. Then it sets
     * the card padding from the drawable's current values.
     */
    public void updateCardPadding(MultiTypeHolder holder, float radius) {
        RoundRectDrawable drawable = (RoundRectDrawable) holder.primary;
        CardView cardView = (CardView) holder.secondary;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();

        // The drawable is repainted only when the radius or one of the two flags changed, which
        // avoids invalidating on no-op updates.
        if (radius != drawable.radius || drawable.compatPadding != useCompatPadding || drawable.preventCornerOverlap != preventCornerOverlap) {
            drawable.radius = radius;
            drawable.compatPadding = useCompatPadding;
            drawable.preventCornerOverlap = preventCornerOverlap;
            drawable.updatePaint(null);
            drawable.invalidateSelf();
        }

        // Without compat padding, all four sides are zeroed. Otherwise the horizontal and vertical
        // paddings are rounded up separately. For example, 3.2 becomes 4 on the left and right.
        if (!((CardView) holder.secondary).getUseCompatPadding()) {
            holder.setCardPadding(0, 0, 0, 0);
        } else {
            RoundRectDrawable roundRectDrawable = (RoundRectDrawable) holder.primary;
            float radius2 = roundRectDrawable.radius;
            float shadowSize = roundRectDrawable.shadowSize;
            boolean preventCornerOverlap2 = ((CardView) holder.secondary).getPreventCornerOverlap();
            int ceil = (int) Math.ceil(RoundRectHelper.calculateHorizontalPadding(radius2, shadowSize, preventCornerOverlap2));

            boolean preventCornerOverlap3 = ((CardView) holder.secondary).getPreventCornerOverlap();
            int ceil2 = (int) Math.ceil(RoundRectHelper.calculateVerticalPadding(radius2, shadowSize, preventCornerOverlap3));

            holder.setCardPadding(ceil, ceil2, ceil, ceil2);
        }
    }

    @Override
    public Object get() {
        // Each call creates a new single-thread executor, so callers get separate threads rather
        // than a shared one.
        return new ExecutorWrapper(0, Executors.newSingleThreadExecutor());
    }

    @Override
    public Bitmap createEmptyBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void recycleBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }

    public Signature[] getSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        // 64 is PackageManager.GET_SIGNATURES
        PackageInfo packageInfo = pm.getPackageInfo(packageName, 64);
        // Returns the array field of the package info as-is. An unknown package throws
        // NameNotFoundException from getPackageInfo.
        return packageInfo.signatures;
    }

    @Override
    public Class getType() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public byte[] copyRange(int start, int end, byte[] data) {
        // The second argument is used as a length, not an end index. For example, start 2 and end
        // 3 copy indices 2 to 4. Arrays.copyOfRange pads with zeros past the array's end and
        // throws if start exceeds the length.
        return Arrays.copyOfRange(data, start, start + end);
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public void reset() {
    }

    /**
     * Keeps the registrar's order. Each entry with a non-null name is rebuilt with a
     * ComponentWrapper holding that name and the original entry. Unnamed entries are added
     * unchanged.
     */
    public List wrapComponents(ComponentRegistrar registrar) {
        ArrayList components = new ArrayList();
        for (ComponentEntry entry : (List<ComponentEntry>) registrar.getComponents()) {
            String name = entry.name;
            if (name != null) {
                ComponentWrapper wrapper = new ComponentWrapper(0, name, entry);
                entry = new ComponentEntry(name, entry.interfaces, entry.dependencies, entry.type, entry.instantiation, wrapper, entry.flags);
            }
            components.add(entry);
        }
        return components;
    }

    public ImageHelper(int mode) {
        this.mode = mode;
    }

    public ImageHelper() {
        // Mode 2 matches neither 5 nor 6, so createFilter returns NoOpLoader for instances made
        // here.
        this.mode = 2;
        new LruCache();
    }
}
