/*
 * Downloads the whole body of one URL into memory. The constructor only parses the URL. download
 * opens the connection, copies the stream through copy into a byte array, and returns null on any
 * failure. An unparsable URL leaves mUrl null, so openConnection throws inside the catch-all and
 * download also returns null.
 */
package com.galvonia.lib;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class YMDownloader {

    final String TAG = "EgretDownLoaderTask";
    URL mUrl;

    public YMDownloader(String strUrl) {
        try {
            mUrl = new URL(strUrl);
        } catch (MalformedURLException e) {
            Log.d(TAG, "an error occur while get url ");
            e.printStackTrace();
        }
    }

    public byte[] download() {

        try {
            URLConnection cn = mUrl.openConnection();
            int length = cn.getContentLength();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int bytesCopied = copy(cn.getInputStream(), baos);
            // A length of -1 means the server gave none, so the size check is skipped; otherwise a
            // body shorter or longer than announced is rejected.
            if (bytesCopied != length && length != -1) {
                Log.e(TAG, "Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
                return null;
            }

            // copy has already closed baos, but closing a ByteArrayOutputStream has no effect, so
            // its bytes can still be read.
            byte[] ret = baos.toByteArray();
            baos.close();

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private int copy(final InputStream input, final OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        // Both wrappers use the 8192-byte size of buffer. Closing them in finally also closes the
        // connection's input stream and the target stream.
        BufferedInputStream bis = new BufferedInputStream(input, buffer.length);
        BufferedOutputStream bos = new BufferedOutputStream(output, buffer.length);

        int count = 0, n = 0;
        try {
            while ((n = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, n);
                // count is returned to download for its length check.
                count += n;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so download returns null instead of a partial body.
            throw e;
        } finally {
            try {
                bos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return count;
    }

}
