/*
 * Loads a picture from a URL on a background pool of daemon threads, then gives the decoded bitmap
 * or a failure reason to a listener on the main looper through HandlerUtil. Callers share the one
 * instance from getInstance, and each request runs on its own on the cached pool, with nothing
 * shared between requests.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.utils.HandlerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches and decodes pictures off the main thread, and answers on the main thread.
 */
public class PictureLoader {
    private static PictureLoader instance;

    /**
     * A cached pool reuses idle threads and makes new ones as needed; daemon threads don't keep
     * the process's JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PictureLoader");
        thread.setDaemon(true);
        return thread;
    });

    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String reason);
    }

    public static PictureLoader getInstance() {
        if (instance == null) {
            instance = new PictureLoader();
        }
        return instance;
    }

    public void getPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        executor.execute(() -> {
            Bitmap bitmap = null;
            String reason;
            if (url == null || url.isEmpty()) {
                reason = "url is empty";
            } else {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                    // This is set before the outcome is known and is reported only when
                    // decodeStream returned null because the bytes didn't decode.
                    reason = "data is not a picture";
                } catch (IOException e) {
                    // This covers a malformed URL as well as a failed connection or read, since
                    // MalformedURLException is an IOException.
                    reason = e.toString();
                }
            }
            // bitmap and reason are reassigned above, so the main-thread lambda needs these
            // single-assignment copies.
            final Bitmap result = bitmap;
            final String failReason = reason;
            HandlerUtil.post(() -> {
                if (result != null) {
                    listener.onLoadSuccess(url, result);
                } else {
                    listener.onLoadFail(url, failReason);
                }
            });
        });
    }
}
