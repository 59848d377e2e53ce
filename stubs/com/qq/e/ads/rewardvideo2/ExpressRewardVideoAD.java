// Stand-in for the com.qq.e ad SDK, which can't be had here: a rewarded video that "plays" for a
// few seconds in a plain full-screen Dialog with click and close controls.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;

/**
 * Fakes the rewarded video without network or playback. loadAD succeeds on the next main-looper
 * turn for any non-empty position id. showAD opens a text-only Dialog in which completion and
 * reward come from a 3 s timer.
 */
public class ExpressRewardVideoAD {
    /** A cached video older than this is OVERDUE. */
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;
    /** How long the video "plays" before completion and reward. */
    private static final long PLAY_MILLIS = 3000L;

    private static int transCounter;

    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cached;
    private long cachedAt;
    private boolean shown;

    // The context is not needed here (the caller may pass null).
    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(4001, "empty position id"));
                    return;
                }
                listener.onAdLoaded();
                cached = true;
                shown = false;
                cachedAt = SystemClock.elapsedRealtime();
                listener.onVideoCached();
            }
        });
    }

    public VideoAdValidity checkValidity() {
        if (shown) {
            return VideoAdValidity.SHOWED;
        }
        if (!cached) {
            return VideoAdValidity.NONE_CACHE;
        }
        if (SystemClock.elapsedRealtime() - cachedAt > EXPIRE_MILLIS) {
            return VideoAdValidity.OVERDUE;
        }
        return VideoAdValidity.VALID;
    }

    public void showAD(Activity activity) {
        if (activity == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AdError(4002, "activity is null"));
                }
            });
            return;
        }
        shown = true;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        TextView video = new TextView(activity);
        video.setTag("click");
        video.setContentDescription("click");
        video.setText("Reward video " + posId);
        video.setTextColor(Color.WHITE);
        video.setGravity(Gravity.CENTER);
        root.addView(video, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(activity);
        close.setTag("close");
        close.setContentDescription("close");
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setPadding(30, 30, 30, 30);
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                Map<String, Object> map = new HashMap<>();
                // The transId is made locally from the position id and a static counter shared by
                // all instances, e.g. "p_1" and then "p_2".
                map.put("transId", posId + "_" + (++transCounter));
                listener.onReward(map);
            }
        };
        video.setOnClickListener(v -> listener.onClick());
        close.setOnClickListener(v -> {
            handler.removeCallbacks(complete);
            dialog.dismiss();
            listener.onClose();
        });

        dialog.setContentView(root);
        dialog.show();
        listener.onShow();
        listener.onExpose();
        handler.postDelayed(complete, PLAY_MILLIS);
    }
}
