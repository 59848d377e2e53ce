// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A feed ad. Image modes 5 and 15 are video: getAdView() is a plain view, and after registration the video
 * "plays" on the main looper: onVideoLoad and onVideoAdStartPlay at once, onProgressUpdate at 1, 2 and 3 s,
 * then onVideoAdComplete (each only while a VideoAdListener is set).
 */
public class TTFeedAd extends TTNativeAd {
    private final Context context;
    private View adView;
    private VideoAdListener videoListener;

    TTFeedAd(Context context, AdSlot slot, int index) {
        super(context, slot, index);
        this.context = context;
    }

    private boolean isVideo() {
        int mode = getImageMode();
        return mode == 5 || mode == 15;
    }

    public int getImageMode() {
        return StandIn.imageMode(code);
    }

    public View getAdView() {
        if (adView == null && isVideo()) {
            FrameLayout view = new FrameLayout(context);
            view.setBackgroundColor(Color.BLACK);
            view.addView(StandIn.control(context, "Video of " + code, "video"), StandIn.at(Gravity.CENTER));
            adView = view;
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    void registered(AdInteractionListener listener) {
        super.registered(listener);
        if (!isVideo()) return;
        StandIn.post(() -> {
            if (videoListener != null) {
                videoListener.onVideoLoad(this);
                videoListener.onVideoAdStartPlay(this);
            }
        }, 0);
        for (long t = 1000; t <= StandIn.VIDEO_MS; t += 1000) {
            final long current = t;
            StandIn.post(() -> {
                if (videoListener != null) videoListener.onProgressUpdate(current, StandIn.VIDEO_MS);
            }, t);
        }
        StandIn.post(() -> {
            if (videoListener != null) videoListener.onVideoAdComplete(this);
        }, StandIn.VIDEO_MS);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
