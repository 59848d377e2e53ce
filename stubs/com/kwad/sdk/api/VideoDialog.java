// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: the plain
// full-screen Dialog both video ads show, with controls tagged "click", "close" and (optionally)
// "skip". "close" dismisses the dialog.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class VideoDialog {
    /** How long a video "plays" before it ends. */
    static final long PLAY_MILLIS = 3000L;

    final Dialog dialog;
    final View click;
    final View close;
    final View skip;

    VideoDialog(Activity activity, String text, boolean withSkip) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        TextView video = control(activity, "click", text);
        video.setGravity(Gravity.CENTER);
        root.addView(video, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        close = control(activity, "close", "X");
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        if (withSkip) {
            skip = control(activity, "skip", "Skip");
            root.addView(skip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START));
        } else {
            skip = null;
        }
        click = video;
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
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
