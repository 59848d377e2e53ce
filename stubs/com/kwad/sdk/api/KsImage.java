// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: an ad image, a
// solid-colour PNG written once to the app's cache dir and handed out as a file:// URL. An invalid
// image has no URL and no size.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KsImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    private KsImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    static KsImage create(Context context, int width, int height, int color, boolean valid) {
        if (!valid) {
            return new KsImage("", 0, 0);
        }
        return new KsImage(writePng(context, width, height, color), width, height);
    }

    static String writePng(Context context, int width, int height, int color) {
        File dir = context.getCacheDir();
        File file = new File(dir, "ks_" + width + "x" + height + "_" + Integer.toHexString(color) + ".png");
        if (!file.exists()) {
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e("KsImage", "can't write " + file, e);
            }
        }
        return "file://" + file.getAbsolutePath();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return !imageUrl.isEmpty() && width > 0 && height > 0;
    }
}
