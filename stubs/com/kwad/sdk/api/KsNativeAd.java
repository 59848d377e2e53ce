// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: a native ad built
// from its position id. Last digit: material type (1 video, 2 single image, 3 three images, any
// other digit is returned as is). Tens digit: 1 -> interaction type 2 (landing page), any other ->
// interaction type 1 (app download); 2 -> every KsImage (images, video cover) invalid.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fakes a native ad without any server: everything it hands out is built locally from the position
 * id, namely solid-colour KsImage pictures, a gray logo bitmap and text that contains the id. Show
 * and video callbacks are timers on the main looper, unlike the real SDK, whose ads come from its
 * servers.
 */
public class KsNativeAd {
    /** Time between the steps of a download (started, 25, 50, 75, 100 %, finished, installed). */
    static final long DOWNLOAD_STEP_MILLIS = 300L;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long posId;
    private final int materialType;
    private final int interactionType;
    private final int color;
    private final List<KsImage> imageList = new ArrayList<>();
    private final KsImage videoCoverImage;
    private final String appIconUrl;
    private final Bitmap sdkLogo;
    private KsAppDownloadListener downloadListener;
    private VideoPlayListener videoPlayListener;
    private boolean downloading;

    KsNativeAd(Context context, long posId) {
        this.posId = posId;
        materialType = (int) (posId % 10);
        int tens = KsLoadManager.tensDigit(posId);
        interactionType = tens == 1 ? 2 : 1;
        boolean valid = tens != 2;
        color = KsLoadManager.color(posId);
        if (materialType == 1) {
            videoCoverImage = KsImage.create(context, 1280, 720, color, valid);
        } else {
            videoCoverImage = null;
            if (materialType == 2) {
                imageList.add(KsImage.create(context, 1280, 720, color, valid));
            } else if (materialType == 3) {
                for (int i = 0; i < 3; i++) {
                    imageList.add(KsImage.create(context, 480, 320, color ^ (0x404040 * (i + 1)), valid));
                }
            }
        }
        appIconUrl = KsImage.writePng(context, 128, 128, color);
        sdkLogo = Bitmap.createBitmap(48, 16, Bitmap.Config.ARGB_8888);
        sdkLogo.eraseColor(Color.GRAY);
    }

    public Bitmap getSdkLogo() {
        return sdkLogo;
    }

    public String getAppName() {
        return "KS app " + posId;
    }

    public String getAdDescription() {
        return "KS ad " + posId;
    }

    public String getActionDescription() {
        return "Open " + posId;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public List<KsImage> getImageList() {
        return imageList;
    }

    /** Null unless a video ad. */
    public KsImage getVideoCoverImage() {
        return videoCoverImage;
    }

    /** A fresh view standing for the video on each call; null unless a video ad. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        // No video is played: a blank view in the ad's colour stands in for the player, and config
        // is ignored.
        if (materialType != 1) {
            return null;
        }
        View view = new View(context);
        view.setBackgroundColor(color);
        view.setTag("video");
        view.setContentDescription("video");
        return view;
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    /**
     * container is not used. Only the click views and the listener matter here.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, KsNativeAd.this);
                    if (interactionType == 1 && downloadListener != null && !downloading) {
                        download(downloadListener);
                    }
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(KsNativeAd.this);
                if (materialType == 1 && videoPlayListener != null) {
                    final VideoPlayListener video = videoPlayListener;
                    video.onVideoPlayStart();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video.onVideoPlayComplete();
                        }
                    }, VideoDialog.PLAY_MILLIS);
                }
            }
        });
    }

    /**
     * Nothing is fetched or installed. The steps are timers: 25–100 % at 300–1200 ms, finished at
     * 1500 ms and installed at 1800 ms. downloading is never reset, so each ad runs this once.
     */
    private void download(final KsAppDownloadListener listener) {
        downloading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStarted();
            }
        });
        for (int step = 1; step <= 4; step++) {
            final int percent = step * 25;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onProgressUpdate(percent);
                }
            }, step * DOWNLOAD_STEP_MILLIS);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinished();
            }
        }, 5 * DOWNLOAD_STEP_MILLIS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onInstalled();
            }
        }, 6 * DOWNLOAD_STEP_MILLIS);
    }
}
