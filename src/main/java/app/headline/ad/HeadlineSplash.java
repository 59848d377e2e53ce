/*
 * Shows the ad SDK's own splash view inside a layout. It works either for an ad the caller already
 * loaded (showSplash, reporting to an ADParam) or by loading one itself with a 5 second timeout
 * (openSplash, tracking by adId). splashLayout and splashContainer hold the live view, adParam the
 * report target, and adShown whether the SDK reported an impression. Load error, timeout, skip and
 * time over all end in dismissSplash. It removes the layout on the handler, reports success if the
 * ad was shown, and closes the param.
 */
package app.headline.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.mediation.ad.headline.R;

public class HeadlineSplash {
    /**
     * Holds the most recently constructed object, because the constructor overwrites it.
     */
    private static HeadlineSplash instance;

    private FrameLayout splashContainer;
    private RelativeLayout splashLayout = null;

    private ADParam adParam = null;
    /**
     * True from an open call until the posted dismiss runs.
     */
    public boolean splashOpen = false;
    private String adId = "";
    /**
     * Set by onAdShow. It decides whether dismissSplash reports openSuccess and whether skip or
     * time over report it themselves.
     */
    private boolean adShown = false;

    public HeadlineSplash() {
        instance = this;
    }

    void showSplash(ADContainer container, TTSplashAd ad, ADParam param) {
        // A splash already up is removed, and its ADParam is closed without a success report,
        // before the new one takes its place.
        if (splashLayout != null) {
            ViewGroup parent = (ViewGroup) splashLayout.getParent();
            if (parent != null) {
                parent.removeView(splashLayout);
            }
            splashLayout = null;
            if(adParam != null){
                adParam.setStatusClosed();
            }
        }

        splashOpen = true;
        Log.i("HeadlineSplash", "openSplash - ad&param");
        adParam = param;
        adShown = false;

        // Inflated with the application context and attached through the caller's container rather
        // than the activity content.
        splashLayout = (RelativeLayout) View.inflate(SDKManager.getInstance().getApplication(), R.layout.activity_splash_headline, null);
        container.addADView(splashLayout, "splash");

        splashContainer = splashLayout.findViewById(R.id.splash_container);

        showSplashAd(ad);
    }

    /**
     * Reuses a splash layout already in the current activity, found by id. Otherwise it inflates
     * one and adds it full screen. It starts without an ADParam, so its results are tracked by adId.
     * The SDK is initialised before the load starts.
     */
    public void openSplash(String adId, String appId, String appKey) {
        Log.i("HeadlineSplash", "openSplash - id = " + adId + " appId = " + appId + "  appKey = " + appKey);
        this.adId = adId;
        adParam = null;

        splashOpen = true;
        adShown = false;

        // The existing layout in the current activity is reused, which avoids stacking a second
        // splash view.
        splashLayout = SDKManager.getInstance().getCurrentActivity().findViewById(R.id.headline_splash_layout);

        if (splashLayout == null) {
            splashLayout = (RelativeLayout) View.inflate(SDKManager.getInstance().getCurrentActivity(), R.layout.activity_splash_headline, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            SDKManager.getInstance().getCurrentActivity().addContentView(splashLayout, lp);
        }

        splashContainer = splashLayout.findViewById(R.id.splash_container);

        HeadlineSdk.getInstance().init(appId);
        Log.i("HeadLineSplashActivity", "HeadLineSplashActivity00000000000");

        loadSplashAd(adId, SDKManager.getInstance().getCurrentActivity());
    }

    public void dismissSplash() {
        // Removal and reports run in a posted Runnable. They read splashLayout, adParam and
        // adShown as they are when it runs, not when dismissSplash was called.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (splashLayout != null) {
                    ViewGroup parent = (ViewGroup) splashLayout.getParent();
                    if (parent != null) {
                        parent.removeView(splashLayout);
                    }
                    splashLayout = null;
                }
                splashOpen = false;
                if (adParam != null) {
                    // Success is reported only after an impression. Otherwise the param is just
                    // closed.
                    if(adShown) {
                        adParam.openSuccess();
                    }
                    adParam.setStatusClosed();
                }
                adShown = false;
            }
        });
    }

    private void loadSplashAd(String adId, Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape asks for orientation 2 with a 1920x1080 image; any other orientation asks for
        // 1 with 1080x1920.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            builder.setOrientation(2).setImageAcceptedSize(1920, 1080);
        } else {
            builder.setOrientation(1).setImageAcceptedSize(1080, 1920);
        }

        AdSlot adSlot = builder.build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        TTAdNative.SplashAdListener splashAdListener = new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("HeadlineSplash", "message=" + message + ",code=" + code);
                // LOADFAIL is tracked only without a param. With a param, dismissSplash closes it
                // without success, because adShown is still false.
                if (adParam == null) {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, HeadlineSplash.this.adId);
                }
                dismissSplash();
            }

            @Override
            public void onTimeout() {
                if (adParam == null) {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, HeadlineSplash.this.adId);
                }
                Log.i("HeadlineSplash", "开屏广告加载超时");
                dismissSplash();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.i("HeadlineSplash", "开屏广告请求成功");
                // LOADDATA is tracked only when no ADParam is set; with one, the load is not
                // reported.
                if (adParam == null) {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADDATA, HeadlineSplash.this.adId);
                }
                showSplashAd(ttSplashAd);
            }
        };

        // After 5000 ms without an answer, the SDK calls onTimeout, which dismisses the splash.
        ttAdNative.loadSplashAd(adSlot, splashAdListener, 5000);
    }

    private void showSplashAd(TTSplashAd ad) {
        // A missing ad, or a layout that is already gone, ends the splash at once.
        if (ad == null || splashLayout == null) {
            dismissSplash();
            return;
        }
        View view = ad.getSplashView();
        splashContainer.setVisibility(View.VISIBLE);
        splashLayout.setVisibility(View.VISIBLE);

        // Clearing first leaves only the new splash view in the container.
        splashContainer.removeAllViews();
        splashContainer.addView(view);

        //设置开屏广告交互监听
        TTSplashAd.AdInteractionListener adInteractionListener = new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("HeadlineSplash", "onAdClicked");
                if (adParam != null) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, HeadlineSplash.this.adId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("HeadlineSplash", "onAdShow");
                adShown = true;
                if (adParam != null) {
                    adParam.onADShow();
                } else {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, HeadlineSplash.this.adId);
                }
            }

            @Override
            public void onAdSkip() {
                Log.i("HeadlineSplash", "onAdSkip");
                // Once the ad was shown, dismissSplash reports the success.
                if (adParam != null && !adShown) {
                    adParam.openSuccess();
                }
                dismissSplash();
            }

            @Override
            public void onAdTimeOver() {
                Log.i("HeadlineSplash", "onAdTimeOver");
                // Once the ad was shown, dismissSplash reports the success.
                if (adParam != null && !adShown) {
                    adParam.openSuccess();
                }
                dismissSplash();
            }
        };

        ad.setSplashInteractionListener(adInteractionListener);
    }

    /**
     * Creates an object on first use; otherwise returns the last one constructed.
     */
    public static HeadlineSplash getInstance() {
        if(instance == null) {
            instance = new HeadlineSplash();
        }
        return instance;
    }
}
