// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * showRewardVideoAd shows a full-screen Dialog (controls "skip", "bar", "close"): onAdShow at once; after 3 s
 * onVideoComplete then onRewardVerify(true, amount, name, 0, ""); "skip" before that reports onSkippedVideo and
 * no reward; "bar" reports onAdVideoBarClick (and runs a download for a "dl" code id with a download
 * listener); closing reports onAdClose.
 */
public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean downloadStarted;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return StandIn.interactionType(slot.codeId);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final String code = slot.codeId;
        new StandIn.VideoDialog() {
            @Override
            void shown() {
                listener.onAdShow();
            }

            @Override
            void completed() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            }

            @Override
            void skipped() {
                listener.onSkippedVideo();
            }

            @Override
            void barClicked() {
                listener.onAdVideoBarClick();
                if (StandIn.isDownload(code) && downloadListener != null && !downloadStarted) {
                    downloadStarted = true;
                    StandIn.download(downloadListener, StandIn.name(code));
                }
            }

            @Override
            void closed() {
                listener.onAdClose();
            }
        }.show(activity, "Reward video of " + code, StandIn.buttonText(code));
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                            String errorMsg);

        void onSkippedVideo();
    }
}
