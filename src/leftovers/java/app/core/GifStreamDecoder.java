/*
 * Decodes GIF images from an InputStream by buffering the whole stream in memory, wrapping the
 * bytes in a ByteBuffer and handing them to the buffer decoder. handles gates this path: it
 * accepts a source only when animation is not disabled in the options and the header parsers,
 * reading with the shared byte-array pool, classify the stream as GIF.
 */
package app.core;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class GifStreamDecoder implements SourceDecoder {

    public final ArrayList parsers;

    public final GifBufferDecoder byteBufferDecoder;

    public final ByteArrayPool arrayPool;

    public GifStreamDecoder(ArrayList arrayList, GifBufferDecoder byteBufferDecoder, ByteArrayPool arrayPool) {
        this.parsers = arrayList;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final Task decode(Object source, int width, int height, DecodeOptions options) {
        InputStream inputStream = (InputStream) source;
        // Both the output stream and the read buffer start at 16384 bytes, and the output grows as
        // needed, so a 40000-byte stream takes at least three reads before read returns -1.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(16384);
        byte[] data;
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            data = outputStream.toByteArray();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            data = null;
        }
        return data == null ? null : byteBufferDecoder.decodeBuffer(ByteBuffer.wrap(data), width, height, options);
    }

    @Override
    public final boolean handles(Object source, DecodeOptions options) throws IOException {
        // Because && short-circuits, the stream never reaches the header parsers when animation is
        // disabled.
        return !((Boolean) options.get(GifDecodeOptions.DISABLE_ANIMATION))
                && Flows.getImageType(
                        this.parsers, (InputStream) source, this.arrayPool)
                == ImageHeaderParser$ImageType.GIF;
    }

}
