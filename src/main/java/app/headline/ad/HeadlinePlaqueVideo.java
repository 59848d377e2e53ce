/*
 * Loads and shows full-screen video ads, keyed by ADParam id. loadFullScreenVideo requests an ad
 * sized to the screen and oriented like the current configuration. It stores the returned ad in
 * fullScreenAds and, once the video is cached, a false flag in rewardedFlags. showFullScreenVideo
 * looks up the ad under the same id, attaches interaction callbacks and plays it. Completion or
 * skip turns the flag true; on close, success is reported only in that case, and both entries are
 * removed, so each id must be loaded again before its next show.
 */
package app.headline.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.Size;

public class HeadlinePlaqueVideo {
    /**
     * Filled by updateScreenSize before each load and sent as the accepted image size.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Keyed by ADParam id. Loading the same id twice before a show keeps only the latest ad.
     */
    private SparseArray<TTFullScreenVideoAd> fullScreenAds = new SparseArray<>();
    private SparseArray<Boolean> rewardedFlags = new SparseArray<>();

    public HeadlinePlaqueVideo(){

    }

    /**
     * The size comes from the application context returned by SDKManager.
     */
    public void updateScreenSize(Activity activity){
        Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        screenWidth = size.getWidth();
        screenHeight = size.getHeight();
    }

    public void onAdPrepare(final ADParam param) {
    }

    public void showFullScreenVideo(final ADParam param, ADContainer adContainer) {
        // Without a loaded ad, or without an activity, the method only logs, and the param gets no
        // status change.
        TTFullScreenVideoAd ad = fullScreenAds.get(param.getId());
        if(ad != null) {
            if(adContainer != null && adContainer.getActivity() != null) {
                Log.d("HeadlinePlaqueVideo", "openPlaqueVideo : showFullScreenVideoAd");
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        param.onADShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // A bar click shows a toast on the application context before the click is
                        // reported.
                        Toast.makeText(SDKManager.getInstance().getApplication(),
                                "开始下载...",
                                Toast.LENGTH_SHORT).show();
                        param.onClicked();
                    }

                    @Override
                    public void onAdClose() {
                        Log.e("HeadlinePlaqueVideo", "onAdClose");
                        // The flag is missing until the video is cached, false then, and becomes
                        // true on completion or skip. So openSuccess fires only for a finished or
                        // skipped video. The flag and the ad are removed on close, so the id must
                        // be loaded again before the next show.
                        if (Boolean.TRUE.equals(rewardedFlags.get(param.getId()))) {
                            param.openSuccess();
                        }
                        rewardedFlags.remove(param.getId());
                        param.setStatusClosed();
                        fullScreenAds.remove(param.getId());
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        rewardedFlags.put(param.getId(), true);
                        Log.e("HeadlinePlaqueVideo", "onVideoComplete");
                    }
                    @Override
                    public void onSkippedVideo() {
                        rewardedFlags.put(param.getId(), true);
                    }
                });
                ad.showFullScreenVideoAd(adContainer.getActivity());
            }else {
                Log.d("HeadlinePlaqueVideo", "adContainer is null or activity is null");
            }
        }else {
            Log.d("HeadlinePlaqueVideo", "openPlaqueVideo : TTFullScreenVideoAd == null  请先加载广告");
        }
    }

    public void loadFullScreenVideo(final ADParam param) {
        updateScreenSize(SDKManager.getInstance().getCurrentActivity());
        Log.i("HeadlinePlaqueVideo","NativeInterstitial    adParam.getId:"+param.getId());
        Configuration mConfiguration = SDKManager.getInstance().getApplication().getResources().getConfiguration(); //获取设置的配置信息
        int orientation = mConfiguration.orientation; //获取屏幕方向
        // 2 is sent for landscape and 1 for everything else, including an undefined orientation.
        int slotOrientation =1;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            slotOrientation = 2;
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            slotOrientation = 1;
        }

        // The accepted image size is the screen size read by updateScreenSize at the start of this
        // method.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setExpressViewAcceptedSize(500, 500)
                .setRewardAmount(3)    //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(slotOrientation)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        // Load callbacks refer to the param captured here, so results land under its id even when
        // several ids load at once.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                Log.e("HeadlinePlaqueVideo", "errorCode" + errorCode + "loadVideo : onError" + message);
                param.setStatusLoadFail(String.valueOf(errorCode),message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is stored as soon as it loads, so it can be shown before caching
                // finishes. In that case no flag exists yet, and closing without completion or
                // skip reports no success.
                param.onDataLoaded();
                Log.e("HeadlinePlaqueVideo", "loadVideo : onIsReady");
                //加载成功
                fullScreenAds.put(param.getId(), ad);
            }

            @Override
            public void onFullScreenVideoCached() {
                param.setStatusLoadSuccess();
                // The flag starts as false only after caching. A completion or skip that comes
                // before caching would be overwritten here.
                rewardedFlags.put(param.getId(), false);
            }

        });
    }
}
