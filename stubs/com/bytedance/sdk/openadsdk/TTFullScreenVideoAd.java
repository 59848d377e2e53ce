// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * showFullScreenVideoAd shows a full-screen Dialog (controls "skip", "bar", "close"): onAdShow at once,
 * onVideoComplete after 3 s unless "skip" (onSkippedVideo) came first, "bar" reports onAdVideoBarClick,
 * closing reports onAdClose.
 */
public class TTFullScreenVideoAd {
    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final String code = slot.codeId;
        new StandIn.VideoDialog() {
            @Override
            void shown() {
                listener.onAdShow();
            }

            @Override
            void completed() {
                listener.onVideoComplete();
            }

            @Override
            void skipped() {
                listener.onSkippedVideo();
            }

            @Override
            void barClicked() {
                listener.onAdVideoBarClick();
            }

            @Override
            void closed() {
                listener.onAdClose();
            }
        }.show(activity, "Full-screen video of " + code, StandIn.buttonText(code));
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
