// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: a full-screen
// video shown in a plain full-screen Dialog. Position ids whose tens digit is 3 answer the show with
// onVideoPlayError(1, -1004) instead of onVideoPlayStart.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    /** True until shown. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The landscape flag is only recorded, in the text of the "click" view. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        final FullScreenVideoAdInteractionListener l = listener;
        VideoDialog video = new VideoDialog() {
            @Override
            void clicked() {
                l.onAdClicked();
            }

            @Override
            void skipped() {
                l.onSkippedVideo();
            }

            @Override
            void dismissed() {
                l.onPageDismiss();
            }

            @Override
            void ended() {
                l.onVideoPlayEnd();
            }
        };
        video.show(activity, "Full-screen video " + posId, config, true);
        if (KsLoadManager.tensDigit(posId) == 3) {
            l.onVideoPlayError(1, -1004);
        } else {
            l.onVideoPlayStart();
            video.play();
        }
    }
}
