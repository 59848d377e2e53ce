// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: a full-screen
// video shown in a plain full-screen Dialog. Position ids whose tens digit is 3 answer the show with
// onVideoPlayError(1, -1004) instead of onVideoPlayStart.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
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
        boolean landscape = config != null && config.showLandscape;
        final VideoDialog video = new VideoDialog(activity,
                "Full-screen video " + posId + (landscape ? " (landscape)" : " (portrait)"), true);
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayEnd();
            }
        };
        video.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onAdClicked();
            }
        });
        video.skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(end);
                l.onSkippedVideo();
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
        if (KsLoadManager.tensDigit(posId) == 3) {
            l.onVideoPlayError(1, -1004);
        } else {
            l.onVideoPlayStart();
            handler.postDelayed(end, VideoDialog.PLAY_MILLIS);
        }
    }
}
