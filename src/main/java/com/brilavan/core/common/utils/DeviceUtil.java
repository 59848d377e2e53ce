package com.brilavan.core.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {
    /**
     * The display size in px, as the context's resources see it.
     */
    public static Size getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation, so width and height swap on rotation.
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
