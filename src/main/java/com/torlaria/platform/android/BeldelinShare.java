package com.torlaria.platform.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BeldelinShare {
    private static final String TAG = "BeldelinShare";

    /** Downloads an image (blocking); null when the download or decoding fails. */
    public static Bitmap getImageBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each blocking step is bounded by 10 s; the call still blocks, so keep it off the
            // main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status but 200 gives null, so an error page is never handed to the decoder.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null for bytes that are no image, which the caller
                // sees like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "getImageBitmap " + url + ":" + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
