// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: a reward video
// shown in a plain full-screen Dialog; when it has played, onVideoPlayEnd then onRewardVerify.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private final long posId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    /** True until shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** config may be null (portrait); the landscape flag is only recorded, in the "click" view's text. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        final RewardAdInteractionListener l = listener;
        VideoDialog video = new VideoDialog() {
            @Override
            void clicked() {
                l.onAdClicked();
            }

            @Override
            void dismissed() {
                l.onPageDismiss();
            }

            @Override
            void ended() {
                l.onVideoPlayEnd();
                l.onRewardVerify();
            }
        };
        video.show(activity, "Reward video " + posId, config, false);
        l.onVideoPlayStart();
        video.play();
    }
}
