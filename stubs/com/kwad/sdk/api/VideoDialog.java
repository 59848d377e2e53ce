// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: the plain
// full-screen Dialog both video ads show, with controls tagged "click", "close" and (optionally)
// "skip". "close" dismisses the dialog. A subclass reports the events to its ad's listener.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class VideoDialog {
    /** How long a video "plays" before it ends. */
    static final long PLAY_MILLIS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::ended;

    abstract void clicked();

    /** Only reported when shown with a skip control. */
    void skipped() {
    }

    abstract void dismissed();

    abstract void ended();

    /** Shows the dialog; the config's landscape flag is only recorded, in the "click" view's text. */
    void show(Activity activity, String text, KsVideoPlayConfig config, boolean withSkip) {
        boolean landscape = config != null && config.showLandscape;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        TextView video = control(activity, "click", text + (landscape ? " (landscape)" : " (portrait)"));
        video.setGravity(Gravity.CENTER);
        root.addView(video, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View close = control(activity, "close", "X");
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        if (withSkip) {
            View skip = control(activity, "skip", "Skip");
            root.addView(skip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START));
            skip.setOnClickListener(v -> {
                handler.removeCallbacks(end);
                skipped();
            });
        }
        video.setOnClickListener(v -> clicked());
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(end);
            dismissed();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    /** Starts the video: it ends after PLAY_MILLIS unless skipped or dismissed first. */
    void play() {
        handler.postDelayed(end, PLAY_MILLIS);
    }

    private static TextView control(Activity activity, String tag, String text) {
        TextView view = new TextView(activity);
        view.setTag(tag);
        view.setContentDescription(tag);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(30, 30, 30, 30);
        return view;
    }
}
