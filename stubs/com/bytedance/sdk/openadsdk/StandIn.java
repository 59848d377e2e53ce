// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: shared helpers of the stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The code id is read as [dl]<name>[-<M>]: M (after the last '-') is a feed ad's image mode, 3 without one;
 * M = 0 gives an empty ad list. A "dl" prefix gives interaction type 4 (download), otherwise 3 (landing page).
 */
final class StandIn {
    static final int IMAGE_COLOR = 0xFF4A90D9;
    static final int ICON_COLOR = 0xFFF5A623;
    static final int LOGO_COLOR = 0xFF333333;
    static final int VIEW_COLOR = 0xFF7ED321;
    static final long VIDEO_MS = 3000;
    static final long SPLASH_MS = 5000;
    static final long DOWNLOAD_STEP_MS = 300;

    private StandIn() {
    }

    static void post(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    static boolean isDownload(String code) {
        return code.startsWith("dl");
    }

    static String buttonText(String code) {
        return (isDownload(code) ? "Download " : "Open ") + code;
    }

    static int interactionType(String code) {
        return isDownload(code) ? 4 : 3;
    }

    /** M, or -1 when the code id has no numeric suffix. */
    private static int suffix(String code) {
        int dash = code.lastIndexOf('-');
        if (dash < 0) return -1;
        try {
            return Integer.parseInt(code.substring(dash + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static int imageMode(String code) {
        int m = suffix(code);
        return m < 0 ? 3 : m;
    }

    static String name(String code) {
        String name = code;
        if (suffix(name) >= 0) name = name.substring(0, name.lastIndexOf('-'));
        return isDownload(name) ? name.substring(2) : name;
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A solid PNG in the cache dir, written once per colour and size, as a file:// URL. */
    static String pngUrl(Context context, int width, int height, int color) {
        File file = new File(context.getCacheDir(),
                "tt_" + Integer.toHexString(color) + "_" + width + "x" + height + ".png");
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                solid(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e("TTAdSdk", "can't write " + file, e);
            }
        }
        return "file://" + file.getAbsolutePath();
    }

    static TextView control(Context context, String text, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTag(tag);
        view.setContentDescription(tag);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        view.setClickable(true);
        return view;
    }

    static FrameLayout.LayoutParams at(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /** Active at 0, 300, 600 ms (25, 50, 75 %), finished at 900 ms, installed at 1200 ms. */
    static void download(final TTAppDownloadListener listener, String name) {
        final long total = 1000000;
        final String file = name + ".apk";
        for (int i = 1; i <= 3; i++) {
            final long current = total * i / 4;
            post(() -> listener.onDownloadActive(total, current, file, name), (i - 1) * DOWNLOAD_STEP_MS);
        }
        post(() -> listener.onDownloadFinished(total, file, name), 3 * DOWNLOAD_STEP_MS);
        post(() -> listener.onInstalled(file, name), 4 * DOWNLOAD_STEP_MS);
    }

    /**
     * A full-screen video Dialog with controls "skip", "bar" and "close". shown() at once, completed() after
     * VIDEO_MS unless skipped or closed first, closed() whenever the dialog is dismissed.
     */
    abstract static class VideoDialog {
        private boolean ended;

        abstract void shown();

        abstract void completed();

        abstract void skipped();

        abstract void barClicked();

        abstract void closed();

        void show(Activity activity, String title, String button) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);
            root.addView(control(activity, title, "video"), at(Gravity.CENTER));
            TextView skip = control(activity, "Skip", "skip");
            skip.setOnClickListener(v -> {
                if (!ended) {
                    ended = true;
                    skipped();
                }
            });
            root.addView(skip, at(Gravity.TOP | Gravity.END));
            TextView close = control(activity, "Close", "close");
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, at(Gravity.TOP | Gravity.START));
            TextView bar = control(activity, button, "bar");
            bar.setOnClickListener(v -> barClicked());
            root.addView(bar, at(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            dialog.setContentView(root);
            dialog.setOnDismissListener(d -> {
                ended = true;
                closed();
            });
            dialog.show();
            shown();
            post(() -> {
                if (!ended) {
                    ended = true;
                    completed();
                }
            }, VIDEO_MS);
        }
    }
}
