/*
 * Turns a WebP asset into PNG bytes. The asset stream is decoded into a Bitmap and closed, then
 * the bitmap is re-encoded into memory, and its pixels are released before the bytes are returned.
 */
package com.galvonia.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * Decodes the WebP asset at path and returns it encoded as PNG. Throws IOException when the
     * asset is missing or does not decode.
     */
    public static byte[] getWebpToPng(Context context, String path) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Safe only because out already holds the encoded copy; the bitmap is unusable after this.
        bitmap.recycle();
        return out.toByteArray();
    }
}
