/*
 * Loads, shows and closes five kinds of ads from the ad SDK: banner, interstitial, message, splash
 * and reward video. Each is keyed by its ADParam id in a per-kind SparseArray. Load methods
 * request ads and store the results. Open methods look the results up, attach SDK listeners, show
 * the ad, and report through the param. Close methods remove views and entries and mark the param
 * closed. Banners are the exception: openBanner loads and renders in one pass. Interstitials are
 * stored by ExpressAdLoadListener. Screen size, message sizing, the close-icon flag and the reward
 * flag are shared by all params.
 */
package app.headline.ad;

import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.mediation.ad.headline.R;

import java.util.List;

public class ExpressAdManager {

  /**
   * Pixel size of the display, cached by updateScreenSize and zero until its first call. Used for
   * the interstitial width, the message fallbacks, landscape splash and reward-video image sizes.
   */
  private int screenWidth;
  private int screenHeight;

  /**
   * Filled by loadSplash when an ad arrives, then read and removed by openSplash, so each loaded
   * splash is shown once.
   */
  private SparseArray<TTSplashAd> splashAds = new SparseArray<>();
  /**
   * This map is package-visible so ExpressAdLoadListener, which is given this manager, can store
   * loaded ads in it. openInterstitial reads it by param id.
   */
  SparseArray<TTNativeExpressAd> interstitialAds = new SparseArray<>();
  SparseArray<Boolean> adFlags = new SparseArray<>();
  /**
   * Banner views attached on render success, kept by param id so closeBanner can detach the right
   * one.
   */
  private SparseArray<View> bannerViews = new SparseArray<>();
  /**
   * Rendered message views put here by loadMessage's render callback. openMessage takes them out
   * again, so each view is attached at most once.
   */
  private SparseArray<View> messageViews = new SparseArray<>();
  /**
   * Pixel cap on message height; -1 means no cap. Set from the last rendered message, so it
   * applies to every later openMessage whatever its id.
   */
  private int maxBannerHeight = -1;
  private SparseArray<TTNativeExpressAd> messageAds = new SparseArray<>();
  /**
   * Last width and height given to openMessage, kept across calls (-1 until first set).
   * loadMessage reuses the width when a param carries no size of its own.
   */
  private int adWidth = -1;
  private int adHeight = -1;
  /**
   * Cleared once the first message layout is built, so the close and logo icons are added to that
   * first layout only.
   */
  private boolean showCloseIcon = true;
  /**
   * Inflated wrapper layouts added to an activity by openMessage, kept so closeMessage can detach
   * them.
   */
  private SparseArray<RelativeLayout> messageLayouts = new SparseArray<>();
  /**
   * A single flag shared by all reward videos. It is set by completion or reward verification and
   * read on close to choose success or failure.
   */
  private boolean rewardGranted = false;
  private SparseArray<TTRewardVideoAd> rewardVideoAds = new SparseArray<>();
  /**
   * Counts loadRewardVideo calls, including the delayed retry the first call schedules.
   */
  private int loadAttempts = 0;

  public ExpressAdManager() {}

  /**
   * Refreshes the cached pixel size from the application's display. The load methods call it
   * before they size their requests.
   */
  public void updateScreenSize() {
    Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
    screenWidth = size.getWidth();
    screenHeight = size.getHeight();
  }

  /**
   * Wires a loaded banner's callbacks to the param: clicks, shows and render failures are
   * forwarded. On render success the view is attached to the container, or else to the current
   * activity's content at bottom centre. Dislike refusal or selection closes the banner; cancel
   * leaves it up.
   */
  private void bindExpressListener(
      TTNativeExpressAd expressAd, final ADParam param, final ADContainer adContainer) {
    expressAd.setExpressInteractionListener(
        new TTNativeExpressAd.ExpressAdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            Log.i("HeadlineExpress", "bindAdListener   onAdClicked ---  type = " + type);
            param.onClicked();
          }

          @Override
          public void onAdShow(View view, int type) {
            Log.i("HeadlineExpress", "bindAdListener   onAdShow ---  type = " + type);
            param.onADShow();
          }

          @Override
          public void onRenderFail(View view, String msg, int code) {
            Log.i(
                "HeadlineExpress",
                "bindAdListener   onRenderFail ---  code = " + code + "  msg = " + msg);
            param.openFail("" + code, msg);
          }

          @Override
          public void onRenderSuccess(View view, float width, float height) {
            Log.i(
                "HeadlineExpress",
                "bindAdListener   onRenderSuccess ---  v = " + width + "  v1 = " + height);
            // Rendering is asynchronous, so the banner may have been closed meanwhile. Without
            // this check a closed banner would still be attached and reported as opened.
            if (param.getStatus() == ADParam.ADItemStaus_Closed) {
              return;
            }
            // openBanner recorded the activity before loading. If it has changed since, the
            // rendered view is not attached to the new screen and the open fails.
            if (SDKManager.getInstance().isBannerActivityChanged()) {
              param.openFail("", " current activity is changed");
              Log.i("HeadlineExpress", "onRenderSuccess , current activity is changed ");
              return;
            }
            // These layout params are only used by the fallback branch that adds the view straight
            // to the activity content.
            FrameLayout.LayoutParams layoutParam =
                new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER | Gravity.BOTTOM;
            if (adContainer != null) {
              adContainer.addADView(view, "banner");
            } else {
              SDKManager.getInstance().getCurrentActivity().addContentView(view, layoutParam);
            }
            param.openSuccess();
            // Stored after attaching so that closeBanner can later find and remove this exact
            // view.
            bannerViews.put(param.getId(), view);
          }
        });
    expressAd.setDislikeCallback(
        adContainer.getActivity(),
        new TTAdDislike.DislikeInteractionCallback() {
          @Override
          public void onCancel() {
            Log.i("HeadlineExpress", "setDislikeCallback   onCancel --- ");
          }

          @Override
          public void onRefuse() {
            closeBanner(param);
            Log.i("HeadlineExpress", "setDislikeCallback   onRefuse");
          }

          @Override
          public void onSelected(int position, String value) {
            closeBanner(param);
            Log.i("HeadlineExpress", "setDislikeCallback   onSelected ---  value = " + value);
          }
        });
  }

  /**
   * Detaches the view stored at render success and drops its entry. Marking the param closed also
   * makes a render still in flight return early in onRenderSuccess.
   */
  public void closeBanner(ADParam param) {
    UIConmentUtil.removeView(bannerViews.get(param.getId()));
    bannerViews.remove(param.getId());
    param.setStatusClosed();
    Log.i("HeadlineExpress", "loadBannerExpressAd --- closeBanner ");
  }

  /**
   * Unlike the other kinds, the banner is requested, rendered and attached here in one pass. The
   * open succeeds only when onRenderSuccess attaches the view.
   */
  public void openBanner(ADParam param, ADContainer adContainer) {
    Log.i("HeadlineExpress", "openBanner --- ");
    if (adContainer == null || adContainer.getActivity() == null) {
      Log.i("HeadlineExpress", "Banner open failed,adContainer is null");
      param.openFail("", "adContainer is null");
      return;
    }
    // Pairs with the isBannerActivityChanged checks in the load and render callbacks, which
    // abandon the banner if the user moved to another activity.
    SDKManager.getInstance().recordBannerActivity();
    TTAdNative mTTAdNative =
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
    DisplayMetrics mDisplayMetrics =
        SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
    float mDensity =
        SDKManager.getInstance().getApplication().getResources().getDisplayMetrics().density;
    // Screen width in dp, rounded: 1080 px at density 3.0 gives 360.5, cast to 360 dp. The height
    // is fixed at 50 dp.
    int mExpressWidthDp = (int) ((float) mDisplayMetrics.widthPixels / mDensity + 0.5);
    int mExpressHeightDp = 50;
    AdSlot adSlot =
        new AdSlot.Builder()
            .setCodeId(param.getCode())
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize((float) mExpressWidthDp, (float) mExpressHeightDp)
            .setImageAcceptedSize(640, 100)
            .build();
    mTTAdNative.loadBannerExpressAd(
        adSlot,
        new TTAdNative.NativeExpressAdListener() {
          public void onError(int code, String msg) {
            Log.i("HeadlineExpress", "loadBannerExpressAd --- onError  code = " + code + "   message = " + msg);
            param.openFail("" + code, msg);
          }

          public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            Log.i("HeadlineExpress", "loadBannerExpressAd --- oonNativeExpressAdLoad ");
            // A null or empty result fails the open rather than leaving the param waiting.
            if (list == null || list.size() == 0) {
              param.openFail("", "Data list is null");
              return;
            }
            if (SDKManager.getInstance().isBannerActivityChanged()) {
              param.openFail("", " current activity is changed");
              Log.i("HeadlineExpress", "onNativeExpressAdLoad , current activity is changed ");
              return;
            }
            // Data-loaded is reported before the closed check, so a banner closed during loading
            // still counts as loaded but is never rendered.
            param.onDataLoaded();
            if (param.getStatus() == ADParam.ADItemStaus_Closed) {
              return;
            }
            // One ad is requested (adCount 1), so only the first entry is bound and rendered.
            TTNativeExpressAd ad = list.get(0);
            bindExpressListener(ad, param, adContainer);
            ad.render();
          }
        });
  }

  /**
   * Dropping the stored ad means openInterstitial fails with "expressAd is null" until
   * loadInterstitial stores a new one.
   */
  public void closeInterstitial(ADParam param) {
    interstitialAds.remove(param.getId());
    param.setStatusClosed();
  }

  /**
   * Shows an interstitial that loadInterstitial's listener already stored under this param's id.
   * Both the stored ad and a live activity are required, or the open fails.
   */
  public void openInterstitial(ADParam param, ADContainer adContainer) {
    Log.i("HeadlineExpress", "openIntersitial --- ");
    TTNativeExpressAd expressAd = interstitialAds.get(param.getId());
    if (expressAd == null) {
      param.openFail("", "expressAd is null");
      return;
    }
    if (adContainer == null || adContainer.getActivity() == null) {
      param.openFail("", "container is null or activity is null");
      return;
    }
    expressAd.showInteractionExpressAd(adContainer.getActivity());
    // The dislike callback is attached after showing. Refusal or a chosen reason closes the
    // interstitial; cancel keeps it.
    expressAd.setDislikeCallback(
        adContainer.getActivity(),
        new TTAdDislike.DislikeInteractionCallback() {
          public void onSelected(int index, String reason) {
            closeInterstitial(param);
          }

          @Override
          public void onRefuse() {
            closeInterstitial(param);
          }

          @Override
          public void onCancel() {}
        });
  }

  /**
   * Marks the param closed and detaches the wrapper layout that openMessage added.
   */
  public void closeMessage(ADParam param) {
    Log.i("HeadlineExpress", "Msg CloseMsg");
    param.setStatusClosed();
    UIConmentUtil.removeView(messageLayouts.get(param.getId()));
    messageLayouts.remove(param.getId());
  }

  /**
   * Builds frame layout params from the param's width, height, x and y values. It then wraps the
   * view rendered by loadMessage in an inflated layout and adds that to the activity's content.
   * The message must have been loaded and rendered first, or the open fails.
   */
  public void openMessage(final ADParam param, ADContainer adContainer) {
    if (adContainer == null || adContainer.getActivity() == null) {
      Log.i("HeadlineExpress", "Msg open failed,adContainer is null");
      param.openFail("", "adContainer is null");
      return;
    }
    TTNativeExpressAd ad = messageAds.get(param.getId());
    if (ad != null) {
      // The dislike callback is bound to the current activity here, not at load time, because the
      // container is only known at open.
      ad.setDislikeCallback(
          adContainer.getActivity(),
          new TTAdDislike.DislikeInteractionCallback() {
            public void onSelected(int position, String value) {
              Log.i("HeadlineExpress", "Msg dislike selected :" + value);
              closeMessage(param);
            }

            @Override
            public void onRefuse() {
              Log.i("HeadlineExpress", "Msg dislike refuse");
              closeMessage(param);
            }

            @Override
            public void onCancel() {
              Log.i("HeadlineExpress", "Msg dislike cancel");
            }
          });
    }
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // An empty value keeps the width from an earlier open; zero or less means full screen width.
    // For example, "0" on a 1080 px screen gives 1080.
    String strWidth = param.getValue("width");
    if (strWidth.length() > 0) {
      adWidth = Integer.parseInt(strWidth) > 0 ? Integer.parseInt(strWidth) : screenWidth;
    }
    params.width = adWidth;
    String strHeight = param.getValue("height");
    // An empty value keeps the earlier height; zero or less means 56% of screen width. For
    // example, 56 * 1080 / 100 = 604 px.
    if (strHeight.length() > 0) {
      adHeight =
          Integer.parseInt(strHeight) > 0
              ? Integer.parseInt(strHeight)
              : 56 * screenWidth / 100;
    }
    params.height = adHeight;
    // Only the layout height is capped, not adHeight. A 604 px request after a 400 px render
    // becomes 400 px.
    if (maxBannerHeight != -1 && params.height >= maxBannerHeight) {
      params.height = maxBannerHeight;
    }
    // Parsed without a guard, so a missing or non-numeric value throws NumberFormatException.
    int x = Integer.parseInt(param.getValue("x"));
    int y = Integer.parseInt(param.getValue("y"));
    Log.i(
        "HeadlineExpress", "x=" + x + " y=" + y + " width" + adWidth + " height=" + adHeight);
    // When every position and size value is -1, there is nothing to place by, so the view wraps
    // its content.
    if (x == -1 && y == -1 && adWidth == -1 && adHeight == -1) {
      Log.e("HeadlineExpress", "No param of x,y,width,height");
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    params.setMargins(x, y, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Taken out of the map before the null check. A second open for the same id without a new load
    // therefore fails with "Msg view is null".
    View mMsgView = messageViews.get(param.getId());
    messageViews.remove(param.getId());
    if (mMsgView != null) {
      RelativeLayout adLayout =
          (RelativeLayout)
              LayoutInflater.from(SDKManager.getInstance().getApplication())
                  .inflate(
                      R.layout.tt_native_m_msg,
                      null);
      FrameLayout adContainerLayout =
          adLayout.findViewById(R.id.fl_ad_container);
      RelativeLayout.LayoutParams containerParam =
          new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      containerParam.setMargins(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      adContainerLayout.setLayoutParams(containerParam);
      FrameLayout.LayoutParams mParams =
          new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mParams.gravity = Gravity.CENTER;
      adContainerLayout.addView(mMsgView, mParams);
      // Adds an 18 dp close button at the top right, which closes the message, and an 18 dp logo
      // at the bottom left. Both have 3 dp margins.
      if (showCloseIcon) {
        ImageView closeButton = new ImageView(SDKManager.getInstance().getApplication());
        closeButton.setImageResource(R.drawable.tt_close);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(
                DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18.0F),
                DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18.0F));
        layoutParams.topMargin =
            DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3.0F);
        layoutParams.rightMargin =
            DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3.0F);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        adContainerLayout.addView(closeButton, layoutParams);
        closeButton.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View clickedView) {
                closeMessage(param);
              }
            });
        ImageView logoIcon = new ImageView(SDKManager.getInstance().getApplication());
        logoIcon.setImageResource(R.drawable.tt_logo);
        logoIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams =
            new FrameLayout.LayoutParams(
                DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18.0F),
                DipUtils.dip2px(SDKManager.getInstance().getApplication(), 18.0F));
        layoutParams.topMargin =
            DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3.0F);
        layoutParams.rightMargin =
            DipUtils.dip2px(SDKManager.getInstance().getApplication(), 3.0F);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        adContainerLayout.addView(logoIcon, layoutParams);
        showCloseIcon = false;
      }
      // The whole wrapper is added with the params computed above. The param is then reported
      // opened and the layout recorded for closeMessage.
      adContainer.getActivity().addContentView(adLayout, params);
      param.openSuccess();
      messageLayouts.put(param.getId(), adLayout);
      return;
    }
    param.openFail("", "Msg view is null");
  }

  /**
   * Marks the param closed; removing the splash from screen is left to HeadlineSplash.
   */
  public void closeSplash(ADParam param) {
    param.setStatusClosed();
    HeadlineSplash.getInstance().dismissSplash();
  }

  /**
   * Passes the ad stored by loadSplash to HeadlineSplash for display, then removes it so the same
   * splash is not shown twice.
   */
  public void openSplash(ADParam param, ADContainer adContainer) {
    if (adContainer == null || adContainer.getActivity() == null) {
      Log.i("HeadlineExpress", "Splash open failed,adContainer is null");
      param.openFail("", "adContainer is null");
      return;
    }
    TTSplashAd ttSplashAd = splashAds.get(param.getId());
    if (ttSplashAd != null) {
      HeadlineSplash.getInstance().showSplash(adContainer, ttSplashAd, param);
      splashAds.remove(param.getId());
    }
  }

  public void closeVideo(ADParam param) {}

  /**
   * Shows a reward video that loadRewardVideo stored under this param's id. It attaches
   * interaction and download listeners first. The open's outcome is reported later, on close, from
   * the shared rewardGranted flag.
   */
  public void openVideo(ADParam param, ADContainer adContainer) {
    TTRewardVideoAd mttRewardVideoAd = rewardVideoAds.get(param.getId());
    if (mttRewardVideoAd == null) {
      Log.d("HeadlineExpress", "openVideo : mttRewardVideoAd == null  请先加载广告");
      return;
    }

    if (adContainer == null || adContainer.getActivity() == null) {
      Log.d("HeadlineExpress", "adContainer is null or activity is null");
      return;
    }
    Log.d("HeadlineExpress", "openVideo : showRewardVideoAd");
    mttRewardVideoAd.setRewardAdInteractionListener(
        new TTRewardVideoAd.RewardAdInteractionListener() {
          @Override
          public void onAdShow() {
            param.onADShow();
            Log.i("HeadlineExpress", "Video : onAdShow");
          }

          @Override
          public void onAdVideoBarClick() {
            Log.i("HeadlineExpress", "type=" + mttRewardVideoAd.getInteractionType());
            // When the interaction type is 3, a short toast is shown before the click is reported.
            if (mttRewardVideoAd.getInteractionType() == 3) {
              Toast.makeText(SDKManager.getInstance().getApplication(), "正在跳转...", Toast.LENGTH_SHORT)
                  .show();
            }
            param.onClicked();
          }

          // Success or failure is decided only here. Then the param is closed and the ad removed,
          // so every show needs a fresh load.
          @Override
          public void onAdClose() {
            Log.e("HeadlineExpress", "onVideo close");
            if (rewardGranted) {
              param.openSuccess();
              rewardGranted = false;
            } else {
              param.openFail("", "Video is not Reward");
            }
            param.setStatusClosed();
            rewardVideoAds.remove(param.getId());
          }

          @Override
          public void onVideoComplete() {
            // Completion grants the reward. onRewardVerify may overwrite this flag, and whichever
            // of the two runs last before close decides the result.
            rewardGranted = true;
            Log.e("HeadlineExpress", "onVideoComplete");
          }

          @Override
          public void onVideoError() {
            Log.e("HeadlineExpress", "onVideoError");
          }

          @Override
          public void onRewardVerify(
              boolean rewardVerify,
              int rewardAmount,
              String rewardName,
              int errorCode,
              String errorMsg) {
            Log.i("HeadlineExpress",
                "rewardVerify="
                    + rewardVerify
                    + ",rewardAmount="
                    + rewardAmount
                    + ",rewardName="
                    + rewardName);
            // A false verification clears a reward set by completion, so the close then reports
            // "Video is not Reward".
            rewardGranted = rewardVerify;
          }

          @Override
          public void onSkippedVideo() {
            Log.i("HeadlineExpress", "Skip video");
            // A skip without a reward reports a failure at once. The later close reports a second
            // failure, because the flag is still false.
            if (!rewardGranted) {
              param.openFail("", "Video skip");
              Toast.makeText(
                  SDKManager.getInstance().getApplication(),
                  "视频跳过没有奖励哦",
                  Toast.LENGTH_SHORT)
                  .show();
            }
          }
        });
    // Download progress is only logged. Nothing here changes the param's state.
    mttRewardVideoAd.setDownloadListener(
        new TTAppDownloadListener() {
          @Override
          public void onIdle() {}

          @Override
          public void onDownloadActive(
              long totalBytes, long currBytes, String fileName, String appName) {}

          @Override
          public void onDownloadPaused(
              long totalBytes, long currBytes, String fileName, String appName) {
            Log.i("HeadlineExpress", "下载暂停");
          }

          @Override
          public void onDownloadFailed(
              long totalBytes, long currBytes, String fileName, String appName) {
            Log.e("HeadlineExpress", appName + "下载失败,路径=" + fileName);
          }

          @Override
          public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.i("HeadlineExpress", appName + "下载完成,路径=" + fileName);
          }

          @Override
          public void onInstalled(String fileName, String appName) {}
        });
    mttRewardVideoAd.showRewardVideoAd(adContainer.getActivity());
  }

  /**
   * Marks the param load-successful without requesting anything.
   */
  public void markLoaded(ADParam param) {
    param.setStatusLoadSuccess();
  }

  /**
   * Requests an interstitial sized to 80% of screen width, with height 0. On a 1080 px screen that
   * is 864 px, converted to dp by px2dip. The result goes to an ExpressAdLoadListener that is
   * given this manager, so it can fill interstitialAds.
   */
  public void loadInterstitial(final ADParam param) {
    updateScreenSize();
    Log.i("HeadlineExpress", "loadIntersitial ----------- ");
    TTAdNative adLoader =
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
    AdSlot slot =
        new AdSlot.Builder()
            .setCodeId(param.getCode())
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(
                DipUtils.px2dip(SDKManager.getInstance().getApplication(), (int) ((double) this.screenWidth * 0.8D)),
                0.0F)
            .build();
    adLoader.loadInteractionExpressAd(slot, new ExpressAdLoadListener(this, param));
  }

  /**
   * Requests a message ad and renders it at once, so openMessage can later attach the rendered
   * view. The size comes from the param's own width and height, else from the width of an earlier
   * open, else from the current activity's display width.
   */
  public void loadMessage(final ADParam param) {
    updateScreenSize();
    WindowManager mWindowManager =
        SDKManager.getInstance().getCurrentActivity().getWindowManager();
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
    int displayWidthPx = mDisplayMetrics.widthPixels;
    AdSlot.Builder builder =
        new AdSlot.Builder()
            .setCodeId(param.getCode())
            .setSupportDeepLink(true)
            .setAdCount(1);
    String strWidth = param.getValue("width");
    String strHeight = param.getValue("height");
    // Taken only when both values parse to positive pixel counts, which are converted to dp. A
    // non-numeric value throws NumberFormatException here.
    if (!TextUtils.isEmpty(strWidth)
        && !TextUtils.isEmpty(strHeight)
        && Integer.parseInt(strWidth) > 0
        && Integer.parseInt(strHeight) > 0) {
      builder
          .setExpressViewAcceptedSize(
              DipUtils.px2dip(SDKManager.getInstance().getApplication(), Integer.parseInt(strWidth)),
              DipUtils.px2dip(SDKManager.getInstance().getApplication(), Integer.parseInt(strHeight)))
          .setImageAcceptedSize(
              DipUtils.px2dip(SDKManager.getInstance().getApplication(), Integer.parseInt(strWidth)),
              DipUtils.px2dip(SDKManager.getInstance().getApplication(), Integer.parseInt(strHeight)));
    } else if (adWidth != -1 && adHeight != -1) {
      // Express height 0 leaves the height open. Image height is (int)(dpWidth * 0.56) * 2 / 3; if
      // px2dip gives 360, that is 201 * 2 / 3 = 134.
      builder
          .setExpressViewAcceptedSize(
              DipUtils.px2dip(SDKManager.getInstance().getApplication(), adWidth), 0)
          .setImageAcceptedSize(
              DipUtils.px2dip(SDKManager.getInstance().getApplication(), adWidth),
              (int)
                  ((double)
                          DipUtils.px2dip(
                              SDKManager.getInstance().getApplication(), adWidth)
                      * 0.56D)
                      * 2
                      / 3);
    } else {
      // Uses the activity's display width; image height is 57% of it. If px2dip gives 360, that is
      // (int)205.2 = 205.
      builder
          .setExpressViewAcceptedSize(
              DipUtils.px2dip(
                  SDKManager.getInstance().getApplication(), displayWidthPx),
              0.0F)
          .setImageAcceptedSize(
              DipUtils.px2dip(
                  SDKManager.getInstance().getApplication(), displayWidthPx),
              (int)
                  (DipUtils.px2dip(
                          SDKManager.getInstance().getApplication(),
                          displayWidthPx)
                      * 0.57D));
    }
    AdSlot adSlot = builder.build();
    TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication())
        .loadBannerExpressAd(
            adSlot,
            new TTAdNative.NativeExpressAdListener() {
              public void onError(int code, String msg) {
                Log.i("HeadlineExpress", "Msg load failed --- onError  code = " + code + "   message = " + msg);
                param.openFail("" + code, msg);
              }

              public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Log.i("HeadlineExpress", "Msg loaded --- oonNativeExpressAdLoad ");
                // Data-loaded is reported before the list is checked, so an empty result reports
                // loaded and then load-failed.
                param.onDataLoaded();
                if (list == null || list.size() <= 0 || list.get(0) == null) {
                  param.setStatusLoadFail("", "Data list is null");
                  return;
                }
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(
                    new TTNativeExpressAd.ExpressAdInteractionListener() {
                      public void onRenderSuccess(View view, float width, float height) {
                        Log.i("HeadlineExpress",
                            "Msg render success,width="
                                + width
                                + ",height="
                                + height
                                + ",heightpixs="
                                + DipUtils.dip2px(SDKManager.getInstance().getApplication(), height));
                        // The load counts as successful only after rendering. The rendered height
                        // becomes the cap for later opens, and the view is stored for openMessage.
                        param.setStatusLoadSuccess();
                        maxBannerHeight =
                            DipUtils.dip2px(SDKManager.getInstance().getApplication(), height);
                        messageViews.put(param.getId(), view);
                      }

                      public void onRenderFail(View view, String msg, int code) {
                        Log.i("HeadlineExpress",
                            "Msg render failed,code=" + code + ",msg=" + msg);
                        param.setStatusLoadFail("" + code, msg);
                        // After a failed render the ad is dropped, so openMessage will not bind a
                        // dislike callback to it.
                        messageAds.remove(param.getId());
                      }

                      public void onAdClicked(View view, int type) {
                        Log.i("HeadlineExpress", "Msg clicked");
                        param.onClicked();
                      }

                      public void onAdShow(View view, int type) {
                        Log.i("HeadlineExpress", "Msg showed");
                        param.onADShow();
                      }
                    });
                ad.render();
                // The ad is stored so openMessage can attach a dislike callback for this id.
                messageAds.put(param.getId(), ad);
              }
            });
  }

  /**
   * Requests a splash for the current orientation. Landscape uses the cached screen size; portrait
   * asks for a fixed 1080 x 1920 image. The last argument, 5000, is passed with the request and
   * pairs with the onTimeout callback.
   */
  public void loadSplash(final ADParam param) {
    updateScreenSize();
    int orientation = SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation;
    AdSlot.Builder builder =
        new AdSlot.Builder()
            .setCodeId(param.getCode())
            .setSupportDeepLink(true);
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      builder.setOrientation(2).setImageAcceptedSize(screenWidth, screenHeight);
    } else {
      builder.setOrientation(1).setImageAcceptedSize(1080, 1920);
    }
    AdSlot adSlot = builder.build();
    TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication())
        .loadSplashAd(
            adSlot,
            new TTAdNative.SplashAdListener() {
              public void onError(int code, String msg) {
                Log.i("HeadlineExpress", "errorCode" + code + ",errorMessage=" + msg);
                param.setStatusLoadFail("" + code, msg);
              }

              public void onTimeout() {
                param.setStatusLoadFail("", "time out");
              }

              public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("HeadlineExpress", "开屏广告请求成功");
                if (ad == null) {
                  param.setStatusLoadFail("", "ttSplashAd is null");
                  return;
                }
                // The ad is stored before the status becomes load-successful, so an open triggered
                // by that status finds it.
                splashAds.put(param.getId(), ad);
                param.onDataLoaded();
                param.setStatusLoadSuccess();
              }
            },
            5000);
  }

  /**
   * Requests a reward video and stores it for openVideo.
   */
  public void loadRewardVideo(final ADParam param) {
    loadAttempts++;
    // The very first request only refreshes the screen size and retries after a delay.
    if (loadAttempts == 1) {
      updateScreenSize();

      new Handler()
          .postDelayed(
              new Runnable() {
                public void run() {
                  loadRewardVideo(param);
                }
              },
              2000L);
      return;
    }
    TTAdNative mTTAdNative =
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());

    // Orientation code 2 for landscape and 1 otherwise, the same codes loadSplash uses.
    int orientation = SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
    AdSlot adSlot =
        new AdSlot.Builder()
            .setCodeId(param.getCode())
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(500.0F, 500.0F)
            .setImageAcceptedSize(screenWidth, screenHeight)
            .setRewardName("金币")
            .setRewardAmount(3)
            .setUserID("user123")
            .setMediaExtra("media_extra")
            .setOrientation(orientation)
            .build();
    mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
          public void onError(int code, String msg) {
            Log.e("HeadlineExpress", "loadVideo : onError" + msg);
            param.setStatusLoadFail("" + code, msg);
          }

          // The ad is stored once it loads, but load success is reported only when its video is
          // cached. So openVideo can find an ad whose status is not yet successful.
          public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.i("HeadlineExpress", "loadVideo : onRdVideoVrLoad");
            param.onDataLoaded();
            rewardVideoAds.put(param.getId(), ad);
          }

          public void onRewardVideoCached() {
            Log.i("HeadlineExpress", "loadVideo : onRdVideoCached");

              param.setStatusLoadSuccess();
          }
        });
  }
}
