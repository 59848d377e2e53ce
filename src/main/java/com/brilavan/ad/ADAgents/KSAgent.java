/*
 * Connects the KsAdSDK ad library to the program's ADParam and ADContainer flow for four formats:
 * splash, full-screen interstitial video, native message ads and reward video. Each format is used
 * in load-then-open order. A load method builds a KsScene from the ADParam code, asks KsAdSDK's
 * load manager for an ad, reports the result on the ADParam and caches the ad in a SparseArray
 * keyed by the ADParam id. The matching open method looks up that cache by the same id and fails
 * the ADParam when nothing is there. Show, click and dismiss callbacks report back through the
 * ADParam and drop cache entries. Every load calls KsAdSDK.getLoadManager(), so initKsSDK is
 * expected to have run first.
 */
package com.brilavan.ad.ADAgents;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.UIConmentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class KSAgent {
    /**
     * Reward videos cached by ADParam id. loadVideo fills it, openVideo reads it, and the dismiss
     * and play-error callbacks remove the entry.
     */
    SparseArray<KsRewardVideoAd> videoMap = new SparseArray<KsRewardVideoAd>();
    private String TAG = "KuaiShouAgent";
    /**
     * Splash ads cached by ADParam id. loadSplash writes this map and openSplash reads it; no
     * method here removes entries, so a later load with the same id replaces the earlier ad.
     */
    private SparseArray<KsSplashScreenAd> splashArray = new SparseArray();
    private SparseArray<KsFullScreenVideoAd> fullScreenVideoArray = new SparseArray();
    /**
     * Per-id flag recording whether the interstitial video actually started playing.
     * openInterstitial sets it to false, onVideoPlayStart sets it to true, and onPageDismiss reads
     * it and then removes it.
     */
    private SparseArray<Boolean> openPlaqueArray = new SparseArray();
    /**
     * Native ad data built by loadMsg and waiting for openMsg, which takes it out of this map.
     */
    private SparseArray<NativeAdData> dataArray = new SparseArray();
    /**
     * Message views currently shown by openMsg, kept so that closeMsg can find and remove them by
     * id.
     */
    private SparseArray<NativeMsgView> msgArray = new SparseArray<>();
    /**
     * One flag shared by every id, not keyed like the maps. openVideo resets it before each show,
     * onRewardVerify sets it, and onPageDismiss reads it to choose between openSuccess and
     * openFail.
     */
    private boolean videoRewarded = false;

    /**
     * Static, so the guard is shared by every KSAgent instance and by KSSpalsh.openSplash, which
     * also calls initKsSDK.
     */
    private static boolean needInit = true;

    /**
     * Initialises KsAdSDK with the given app id only on the first call. Later calls do nothing,
     * even when they pass a different appId. Before init it sets a BrowserCompatHostnameVerifier
     * on the default Apache SSLSocketFactory, and it enables status-bar download notifications and
     * debug mode.
     */
    public static void initKsSDK(Application context, String appId) {
        if (needInit) {
            SSLSocketFactory.getSocketFactory()
                    .setHostnameVerifier(new BrowserCompatHostnameVerifier());
            KsAdSDK.init(context, new SdkConfig.Builder().appId(appId)
                    .showNotification(true) // 是否在状态栏显示sdk的下载通知
                    .debug(true) // 是否开启debug模式
                    .build());
            // The flag is cleared only after KsAdSDK.init returns, so an exception thrown from
            // init leaves it true and the next call tries again.
            needInit = false;
        }
    }

    public void loadSplash(final ADParam adParam) {
        // The ADParam code is the numeric placement id. trim() allows surrounding spaces, so " 123
        // " becomes 123L. A non-numeric code throws NumberFormatException here, before any request
        // is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getCode().trim())).build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        ksLoadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "Splash load failed;errorCode=" + code + ",errorMsg=" + message);
                adParam.setStatusLoadFail(code + "", message);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.i(TAG, "Splash onRequestResult  " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // onDataLoaded runs ahead of the null check, so it fires on both branches below.
                // The onError path does not call it.
                adParam.onDataLoaded();
                if (ksSplashScreenAd != null) {
                    Log.i(TAG, "Splash load success");
                    adParam.setStatusLoadSuccess();
                    // The ad is stored under the ADParam id, which is the key openSplash later
                    // uses to find it.
                    splashArray.put(adParam.getId(), ksSplashScreenAd);
                } else {
                    Log.i(TAG, "Splash loaded,but is null");
                    adParam.setStatusLoadFail("", "ksSplashScreenAd is null");
                }
            }
        });
    }

    /**
     * Hands the cached splash ad to KSSpalsh, which starts KSSplashActivity. The entry stays in
     * splashArray, so opening the same id again passes the same ad object.
     */
    public void openSplash(ADParam adParam) {
        KsSplashScreenAd ksSplashScreenAd = splashArray.get(adParam.getId());
        if (ksSplashScreenAd != null) {
            KSSpalsh.startSplashActivity(ksSplashScreenAd, adParam);
        } else {
            adParam.openFail("", "ksSplashScreenAd is null");
        }
    }

    /**
     * Returns ORIENTATION_LANDSCAPE only when the given activity reports landscape. When that
     * activity is null, it checks SDKManager's current activity instead. Any other orientation
     * value, and the case with no activity at all, maps to ORIENTATION_PORTRAIT.
     */
    int getScreenOrientation(Activity activity) {
        if (activity != null) {
            int mCurrentOrientation = activity.getResources().getConfiguration().orientation;
            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return Configuration.ORIENTATION_PORTRAIT;
            }
        } else if (SDKManager.getInstance().getCurrentActivity() != null) {
            int mCurrentOrientation = SDKManager.getInstance().getCurrentActivity().getResources().getConfiguration().orientation;
            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return Configuration.ORIENTATION_PORTRAIT;
            }
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Loads a full-screen video to serve as the interstitial. The scene's orientation is fixed at
     * load time from SDKManager's current activity, because no activity is passed in.
     */
    public void loadInterstitial(final ADParam adParam) {
        long adId = Long.parseLong(adParam.getCode().trim());
        // Passing null makes getScreenOrientation fall back to
        // SDKManager.getInstance().getCurrentActivity().
        KsScene scene = new KsScene.Builder(adId)
                .screenOrientation(getScreenOrientation(null))
                .build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        ksLoadManager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Full screen video load fail,errorCode=" + code + "errorMsg=" + message);
                adParam.setStatusLoadFail(code + "", message);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.e(TAG, "Full screen video  onRequestResult " + adNumber);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                adParam.onDataLoaded();
                if (list != null && list.size() > 0) {
                    adParam.setStatusLoadSuccess();
                    Log.i(TAG, "Full screen video load success");
                    // Only the first ad in the returned list is cached; any further ads in the
                    // list are dropped.
                    fullScreenVideoArray.put(adParam.getId(), list.get(0));
                } else {
                    adParam.setStatusLoadFail("", "Ad data is null");
                    Log.e(TAG, "Full screen video load fail,list return empty.");
                }
            }
        });
    }

    /**
     * Shows the cached full-screen video in the container's activity. container is dereferenced
     * without a check when the video is shown, so callers must pass one with an activity.
     * onPageDismiss reports success and closes the ADParam, and it removes the cached ad so the
     * next open needs a new load.
     */
    public void openInterstitial(final ADParam adParam, ADContainer container) {
        KsFullScreenVideoAd ksFullScreenVideoAd = fullScreenVideoArray.get(adParam.getId());
        // The flag starts false and only onVideoPlayStart makes it true, so a video dismissed
        // before playback began closes without openSuccess.
        openPlaqueArray.put(adParam.getId(), false);
        // An ad that is cached but that the SDK reports as not enabled fails the open, just as a
        // missing one does.
        if (ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable()) {
            KsFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener = new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    Log.i(TAG, "Full screen video click");
                    Toast.makeText(SDKManager.getInstance().getCurrentActivity(), "正在下载...", Toast.LENGTH_SHORT).show();
                    adParam.onClicked();
                }

                @Override
                public void onPageDismiss() {
                    Log.i(TAG, "Full screen video closed");
                    // openSuccess is deferred to dismissal rather than reported at start, and is
                    // sent only if playback began. After this the flag entry is dropped.
                    if (openPlaqueArray.get(adParam.getId())) {
                        adParam.openSuccess();
                    }
                    openPlaqueArray.remove(adParam.getId());
                    adParam.setStatusClosed();
                    // The cached ad is removed after closing, so it is never shown twice.
                    fullScreenVideoArray.remove(adParam.getId());
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    Log.i(TAG, "Full screen video play error,errorCode=" + code + ",extra" + extra);
                    adParam.openFail(code + "", extra + "");
                    // A play error also drops the cached ad. The SDK's integer code and extra are
                    // converted to strings for openFail.
                    fullScreenVideoArray.remove(adParam.getId());
                }

                @Override
                public void onVideoPlayEnd() {
                    Log.i(TAG, "Full screen video play end");
                }

                @Override
                public void onVideoPlayStart() {
                    Log.i(TAG, "Full screen video play start");
                    // The impression is reported when playback starts, and the flag is marked so
                    // that onPageDismiss will report openSuccess.
                    adParam.onADShow();
                    openPlaqueArray.put(adParam.getId(), true);
                }

                @Override
                public void onSkippedVideo() {
                    Log.i(TAG, "Full screen video ship");
                }
            };
            // The video plays landscape only when the container's activity is landscape at open
            // time; in every other case it plays portrait.
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(getScreenOrientation(container.getActivity()) == Configuration.ORIENTATION_LANDSCAPE) // 是否展示为横屏
                    .build();
            ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener); // 注册全屏视频广告状态监听器
            // 显示广告
            ksFullScreenVideoAd.showFullScreenVideoAd( // 展示广告
                    container.getActivity(), // 当前activity
                    videoPlayConfig
            );
        } else {
            Log.e(TAG, "Full screen video is null or is not enable");
            adParam.openFail("", "Full screen video is null or is not enable");
        }
    }

    /**
     * Does nothing; interstitial cleanup happens in onPageDismiss instead.
     */
    public void closeIntersitial(ADParam adParam) {

    }

    /**
     * Requests one native ad and converts it into a NativeAdData. The conversion copies the text
     * fields and icon, chooses the button label, forwards download and video events, and picks
     * media by material type. Only after all of this does it cache the data and report
     * setNativeDataLoadSuccess. Every failure path calls setStatusLoadFail and returns without
     * caching.
     */
    public void loadMsg(final ADParam adParam) {
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getCode()))
                .adNum(1)
                .build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        ksLoadManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Msg load fail,errorCode=" + code + "errorMsg=" + message);
                adParam.setStatusLoadFail(code + "", message);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> adList) {
                adParam.onDataLoaded();
                // A null list, an empty list and a null first element are all treated as a failed
                // load.
                if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
                    Log.e(TAG, "Msg load fail,data return empty");
                    adParam.setStatusLoadFail("", "Msg load fail,data return empty");
                } else {
                    Log.e(TAG, "Msg load data loaded");
                    KsNativeAd ksNativeAd = adList.get(0);
                    final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
                    nativeAdData.setAdLogo(ksNativeAd.getSdkLogo());
                    nativeAdData.setTittle(ksNativeAd.getAppName());
                    nativeAdData.setDesc(ksNativeAd.getAdDescription());
                    nativeAdData.setIconBitmapUrl(ksNativeAd.getAppIconUrl());
                    nativeAdData.setButtonText(ksNativeAd.getActionDescription() != null ? ksNativeAd.getActionDescription() : "立即下载");
                    // The final label depends only on the interaction type: 2 gives "立即查看" and any
                    // other value gives "立即下载". This replaces the text set on the line above.
                    if (ksNativeAd.getInteractionType() == 2) {
                        nativeAdData.setButtonText("立即查看");
                    } else {
                        nativeAdData.setButtonText("立即下载");
                    }
                    // The NativeAdData's download listener is looked up at each event, so a
                    // listener attached after load still gets later events. Idle and started
                    // events are not forwarded.
                    ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadStarted() {
                        }

                        @Override
                        public void onProgressUpdate(int percent) {
                            if (nativeAdData.getDownloadListener() != null) {
                                nativeAdData.getDownloadListener().downloadActive(percent);
                            }
                        }

                        @Override
                        public void onDownloadFinished() {
                            if (nativeAdData.getDownloadListener() != null) {
                                nativeAdData.getDownloadListener().downloadFinished();
                            }
                        }

                        @Override
                        public void onInstalled() {
                            if (nativeAdData.getDownloadListener() != null) {
                                nativeAdData.getDownloadListener().appInstalled();
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            if (nativeAdData.getDownloadListener() != null) {
                                // The SDK's failure callback carries no details, so the failure is
                                // forwarded with code -1 and an empty message.
                                nativeAdData.getDownloadListener().downloadFailed(-1, "");
                            }
                        }
                    });
                    // 素材类型：1 视频，2 单图，3 组图
                    switch (ksNativeAd.getMaterialType()) {
                        // Any material type other than 1, 2 or 3 fails the load and returns before
                        // dataArray.put. Placing default first in the switch does not change which
                        // case matches.
                        default: {
                            Log.i(TAG, "Msg is unknown type");
                            adParam.setStatusLoadFail("", "Msg is unknown type");
                            return;
                        }
                        case 1: {
                            Log.i(TAG, "Msg is video type");
                            // The video view is muted and may start playing on its own, as
                            // dataFlowAutoStart(true) allows.
                            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                    .videoSoundEnable(false)
                                    .dataFlowAutoStart(true)
                                    .build();
                            // Like the download events, video events go to whatever media listener
                            // the NativeAdData holds when each event fires.
                            ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                                @Override
                                public void onVideoPlayStart() {
                                    Log.i(TAG, "Msg onVideoPlayStart");
                                    if (nativeAdData.getMediaListener() != null) {
                                        nativeAdData.getMediaListener().onVideoAdStartPlay();
                                    }
                                }

                                @Override
                                public void onVideoPlayComplete() {
                                    Log.i(TAG, "Msg onVideoPlayComplete");
                                    if (nativeAdData.getMediaListener() != null) {
                                        nativeAdData.getMediaListener().onVideoAdComplete();
                                    }
                                }

                                @Override
                                public void onVideoPlayError(int what, int extra) {
                                    Log.i(TAG, "Msg onVideoPlayError,what=" + what + ",extra=" + extra);
                                    if (nativeAdData.getMediaListener() != null) {
                                        nativeAdData.getMediaListener().onVideoError(what, "extra:" + extra);
                                    }
                                }
                            });
                            List<String> imgs = new ArrayList<>();
                            // For video ads, the cover image URL serves as the single-entry image
                            // list.
                            imgs.add(ksNativeAd.getVideoCoverImage().getImageUrl());
                            nativeAdData.setImageList(imgs);
                            final View videoView = ksNativeAd.getVideoView(SDKManager.getInstance().getApplication(), videoPlayConfig);
                            // A view that already has a parent is rejected along with a null one,
                            // because an Android View cannot be added to a second parent.
                            if (videoView == null || videoView.getParent() != null) {
                                adParam.setStatusLoadFail("", "Ad type is video,but video is null");
                                return;
                            } else {
                                nativeAdData.setMediaView(videoView);
                                nativeAdData.setRenderType("video");
                            }
                            break;
                        }
                        // Keeps only non-null images whose isValid() is true. For example, 3
                        // images with one invalid give 2 URLs. If none are valid, the load fails.
                        case 3: {
                            Log.i(TAG, "Msg is group image type");
                            List<KsImage> images = ksNativeAd.getImageList();
                            List<String> imageUrls = new ArrayList<>();
                            if (images != null && !images.isEmpty()) {
                                for (int i = 0; i < images.size(); i++) { // 根据 for 循环的次数从图片列表中获取图片，加入到我们自己的列表里
                                    KsImage image = ksNativeAd.getImageList().get(i);
                                    if (image != null && image.isValid()) {
                                        imageUrls.add(image.getImageUrl());
                                    }
                                }
                                if (imageUrls.isEmpty()) {
                                    adParam.setStatusLoadFail("", "Image urls is null");
                                    return;
                                }
                                nativeAdData.setImageList(imageUrls);
                                nativeAdData.setRenderType("GroupImgs");
                            } else {
                                adParam.setStatusLoadFail("", "Msg is group image list is null");
                                Log.i(TAG, "Msg is group image list is null");
                                return;
                            }
                        }
                        // This break sits after the case block's closing brace but still ends case
                        // 3.
                        break;
                        // Only the first image is used. If that first image is null or invalid the
                        // load fails, even when later images are valid.
                        case 2: {
                            Log.i(TAG, "Msg is single image type");
                            if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                                KsImage image = ksNativeAd.getImageList().get(0);
                                if (image == null || !image.isValid()) {
                                    adParam.setStatusLoadFail("", "Img url is null");
                                    return;
                                }
                                List<String> imageUrls = new ArrayList<>();
                                imageUrls.add(image.getImageUrl());
                                nativeAdData.setImageList(imageUrls);
                                nativeAdData.setRenderType("SignleImg");
                            } else {
                                adParam.setStatusLoadFail("", "Img list is null");
                                return;
                            }
                        }
                        break;
                    }
                    // The data is cached only once every material check has passed, because each
                    // failing branch above returns first.
                    dataArray.put(adParam.getId(), nativeAdData);
                    // Registration is deferred. When NativeData calls registerAd with the shown
                    // container and click views, the SDK is given those views. Its show and click
                    // callbacks then report openSuccess, onADShow and onClicked on the ADParam.
                    nativeAdData.setRegisterListener(new NativeData.RegisterListener() {
                        @Override
                        public void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
                            ksNativeAd.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                    Toast.makeText(SDKManager.getInstance().getApplication(), "正在下载...", Toast.LENGTH_SHORT).show();
                                    if (ksNativeAd != null) {
                                        Log.i(TAG, "Msg clicked");
                                        adParam.onClicked();
                                    }
                                }

                                @Override
                                public void onAdShow(KsNativeAd ksNativeAd) {
                                    if (ksNativeAd != null) {
                                        Log.i(TAG, "Msg showed");
                                        adParam.openSuccess();
                                        adParam.onADShow();
                                    }
                                }

                                @Override
                                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                    return false;
                                }
                            });
                        }
                    });
                    // Success is reported last, after the data is already in dataArray, so an
                    // openMsg triggered by this report can find it.
                    adParam.setNativeDataLoadSuccess(nativeAdData);
                }
            }
        });
    }

    /**
     * Needs a container with an activity. It takes the cached data, renders it into a
     * NativeMsgView and wires the close button to closeMsg. It registers the whole view as the
     * single click view, adds it to the container under "msg", and reports openSuccess. Finally it
     * remembers the view so closeMsg can remove it.
     */
    public void openMsg(final ADParam adParam, ADContainer adContainer) {
        if (adContainer != null && adContainer.getActivity() != null) {
            NativeAdData nativeAdData = dataArray.get(adParam.getId());
            if (nativeAdData == null) {
                adParam.openFail("", "Msg data is null");
                return;
            }
            // The data is removed before rendering, so each loaded message ad is opened at most
            // once; opening the same id again needs a new loadMsg.
            dataArray.remove(adParam.getId());
            NativeMsgView msgView = new NativeMsgView(SDKManager.getInstance().getApplication());
            msgView.renderView(nativeAdData, adParam);
            msgView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
                @Override
                public void closeClicked() {
                    closeMsg(adParam);
                }
            });
            List<View> views = new ArrayList<>();
            views.add(msgView);
            nativeAdData.registerView(msgView, views, msgView.getLayoutParams());
            adContainer.addADView(msgView, "msg");
            adParam.openSuccess();
            msgArray.put(adParam.getId(), msgView);
        } else {
            Log.i(TAG, "Msg open failed,adContainer is null");
            adParam.openFail("", "adContainer is null");
        }
    }

    /**
     * Removes the shown view through UIConmentUtil, forgets it, and marks the ADParam closed. It
     * is also invoked from the view's own close button.
     */
    public void closeMsg(ADParam adParam) {
        NativeMsgView msgView = msgArray.get(adParam.getId());
        UIConmentUtil.removeView(msgView);
        msgArray.remove(adParam.getId());
        adParam.setStatusClosed();
    }

    /**
     * Loads a reward video and caches the first ad of the list in videoMap under the ADParam id.
     * Unlike loadSplash and loadInterstitial, this parses the code without trim().
     */
    public void loadVideo(final ADParam adParam) {
        long adId = Long.parseLong(adParam.getCode());
        KsScene scene = new KsScene.Builder(adId)
                .build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        ksLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                adParam.setStatusLoadFail(code + "", message);
                Log.e(TAG, "Video load fail,errorCode=" + code + ",errorMsg=" + message);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.e(TAG, "Video onRequestResult   " + adNumber);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                adParam.onDataLoaded();
                if (adList != null && adList.size() > 0) {
                    Log.i(TAG, "Video load success");
                    adParam.setStatusLoadSuccess();
                    videoMap.put(adParam.getId(), adList.get(0));
                } else {
                    adParam.setStatusLoadFail("", "Ad data is null");
                    Log.e(TAG, "Video load fail,adList return empty");
                }
            }
        });
    }

    /**
     * Shows the cached reward video. Success or failure is reported only at dismissal, depending
     * on whether onRewardVerify fired. Playback errors fail the open and drop the cached ad.
     */
    public void openVideo(final ADParam adParam, final ADContainer container) {
        KsRewardVideoAd ksRewardVideoAd = videoMap.get(adParam.getId());
        if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
            // The flag is reset before the listener is attached, so a reward earned in an earlier
            // show cannot count for this one.
            videoRewarded = false;
            // Uses the Application's configuration as a fallback; the container activity's
            // configuration replaces it when one is available.
            Configuration configuration = SDKManager.getInstance().getApplication().getResources().getConfiguration();
            if (container != null && container.getActivity() != null) {
                configuration = container.getActivity().getResources().getConfiguration();
            }
            // In portrait the config stays null and is passed to showRewardVideoAd as null; only
            // landscape builds an explicit config.
            KsVideoPlayConfig videoPlayConfig = null;
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoPlayConfig = new KsVideoPlayConfig.Builder()
                        .showLandscape(true)
                        .build();
            }
            ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    if (container != null && container.getActivity() != null) {
                        Toast.makeText(container.getActivity(), "正在下载...", Toast.LENGTH_SHORT).show();
                    }
                    adParam.onClicked();
                    Log.i(TAG, "Video clicked");
                }

                @Override
                public void onPageDismiss() {
                    Log.i(TAG, "Video closed");
                    // If onRewardVerify ran before dismissal the open succeeds; if the user closed
                    // the video first it fails with "Video is not rewarded".
                    if (videoRewarded) {
                        adParam.openSuccess();
                    } else {
                        adParam.openFail("", "Video is not rewarded");
                    }
                    videoMap.remove(adParam.getId());
                    adParam.setStatusClosed();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    Log.e(TAG, "Video play error,errorCode=" + code + ",extra=" + extra);
                    adParam.openFail(code + "", "extra:" + extra);
                    videoMap.remove(adParam.getId());
                }

                @Override
                public void onVideoPlayEnd() {
                    Log.i(TAG, "Video play end");
                }

                @Override
                public void onVideoPlayStart() {
                    Log.i(TAG, "Video play start");
                    adParam.onADShow();
                }

                @Override
                public void onRewardVerify() {
                    Log.i(TAG, "Video reward");
                    videoRewarded = true;
                }
            });
            // If the container or its activity is missing, the listener is attached but nothing is
            // shown, and the cached ad stays in videoMap.
            if (container != null && container.getActivity() != null) {
                ksRewardVideoAd.showRewardVideoAd(container.getActivity(), videoPlayConfig);
            } else {
                Log.i(TAG, "container is null");
                adParam.openFail("", "container is null");
            }
        } else {
            Log.e(TAG, "Video is null or is not enable");
            adParam.openFail("", "Video is null or is not enable");
        }
    }

    /**
     * Does nothing; reward-video cleanup happens in onPageDismiss.
     */
    public void closeVideo(ADParam adParam) {

    }
}
