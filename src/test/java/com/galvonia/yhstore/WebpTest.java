/*
 * Tests webp_request and is_webp_file_exist. The first request converts game/<name> to PNG, caches
 * it under the preload path at http/game.com/game, and replies with a 1, the PNG's name and its
 * Base64 bytes. A repeat replies with 0 and no data. The existence query is expected to say 0
 * before the conversion and 1 after.
 */
package com.galvonia.yhstore;

import static com.galvonia.yhstore.AppLauncher.lastCall;
import static com.galvonia.yhstore.AppLauncher.launch;
import static com.galvonia.yhstore.AppLauncher.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebpTest {
    private static final String NAME = "resource/fui/placeholder.png.webp";

    @Test
    public void webpRequestConvertsTheAssetToPngAndCachesIt() throws IOException {
        MainActivity app = launch().get();
        page(app, "is_webp_file_exist", NAME);
        assertEquals("is_webp_file_exist_reply 0", lastCall(app));

        page(app, "webp_request", NAME);
        String prefix = "webp_reply 1:" + NAME + ".png:";
        assertTrue(lastCall(app).startsWith(prefix));
        byte[] png = Base64.decode(lastCall(app).substring(prefix.length()), Base64.NO_WRAP);
        // The first four bytes of the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        Bitmap converted = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap original;
        try (InputStream in = app.getAssets().open("game/" + NAME)) {
            original = BitmapFactory.decodeStream(in);
        }
        assertEquals(original.getWidth(), converted.getWidth());
        assertEquals(original.getHeight(), converted.getHeight());
        // Where the converted PNG is expected to be cached.
        File cachedPng = new File(app.getEgretHelper().getPreloadPath() + "/http/game.com/game/" + NAME + ".png");
        assertArrayEquals(png, Files.readAllBytes(cachedPng.toPath()));

        page(app, "webp_request", NAME);
        assertEquals("webp_reply 0:" + NAME + ".png", lastCall(app));
        page(app, "is_webp_file_exist", NAME);
        assertEquals("is_webp_file_exist_reply 1", lastCall(app));
    }

    @Test
    public void namesOutsideTheGameMissingAssetsAndNonImagesAnswerEmpty() {
        MainActivity app = launch().get();
        // Escapes from game/ by ".." or an absolute path, a missing asset and a file that does not
        // decode all get the empty reply.
        for (String name : new String[] {"../x", "ui/../../x", "/x", "ui/missing", "resource/fui/version.json"}) {
            page(app, "webp_request", name);
            assertEquals(name, "webp_reply ", lastCall(app));
        }
    }
}
