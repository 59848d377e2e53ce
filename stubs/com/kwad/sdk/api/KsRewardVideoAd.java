// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: a reward video
// shown in a plain full-screen Dialog; when it has played, onVideoPlayEnd then onRewardVerify.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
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
        boolean landscape = config != null && config.showLandscape;
        final VideoDialog video = new VideoDialog(activity,
                "Reward video " + posId + (landscape ? " (landscape)" : " (portrait)"), false);
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayEnd();
                l.onRewardVerify();
            }
        };
        video.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onAdClicked();
            }
        });
        video.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(end);
                l.onPageDismiss();
            }
        });
        video.dialog.show();
        l.onVideoPlayStart();
        handler.postDelayed(end, VideoDialog.PLAY_MILLIS);
    }
}
