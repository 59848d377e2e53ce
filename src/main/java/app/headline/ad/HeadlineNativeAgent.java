/*
 * Loads and shows three kinds of native ad from the ad SDK for a given ADParam: bottom banners,
 * plaques and splash ads. Banner loads render at once through BannerLoadListener and stay in
 * mBannerLayouts until closeBanner. Plaque and splash loads only store their data per param id and
 * report load success; showPlaque or showSplashNative later take that data out of its SparseArray.
 * The screen width and plaque height fields are set while a plaque loads and are read when it is
 * shown, so loadPlaque must succeed before showPlaque.
 */
package app.headline.ad;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativePlaqueView;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.Size;

import java.util.ArrayList;
import java.util.List;

public class HeadlineNativeAgent {

    /**
     * Plaque data waiting to be shown, keyed by param id. An entry is added on a successful load
     * and removed by showPlaque.
     */
    private SparseArray<NativeAdData> mPlaqueDataList;
    /**
     * Shorter side of the display in pixels, set by updateScreenSize. The plaque width is 80% of
     * it.
     */
    private int mScreenWidth;
    /**
     * One value for all ids, recomputed on each plaque load, so the last loaded plaque decides the
     * height used by every showPlaque.
     */
    private int mPlaqueHeight = -1;     //插屏广告高度

    /**
     * Both arrays get an entry for an id only after the splash image has downloaded, and
     * showSplashNative needs both.
     */
    private SparseArray<TTNativeAd> mSplashAds = new SparseArray<>();
    private SparseArray<Bitmap> mSplashBitmaps = new SparseArray<>();
    /**
     * One flag for every banner. Any closeBanner clears it and the next loadBanner sets it again,
     * so a banner result that arrives between the two is not displayed.
     */
    boolean mBannerActive = true;
    SparseArray<FrameLayout> mBannerLayouts = new SparseArray<>();      //banner列表，按广告id记录

    public HeadlineNativeAgent(){
        mPlaqueDataList = new SparseArray<>();
    }

    /**
     * Taking the smaller dimension keeps the value the same in either orientation: 1920x1080 and
     * 1080x1920 both give 1080.
     */
    public void updateScreenSize(){
        Size screenSize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        mScreenWidth = screenSize.getWidth();
        int screenHeight= screenSize.getHeight();
        if(mScreenWidth > screenHeight){
            mScreenWidth = screenHeight;
        }
    }

    /**
     * Marks the param closed and detaches its banner layout if one was stored. It also clears the
     * shared banner flag, so any banner load still pending is discarded when it returns.
     */
    public void closeBanner(final ADParam param){
        param.setStatusClosed();

        FrameLayout adLayout = mBannerLayouts.get(param.getId());
        if(adLayout != null){
            adLayout.removeAllViews();
            UIConmentUtil.removeView(adLayout);
        }
        mBannerLayouts.remove(param.getId());
        mBannerActive = false;
    }

    /**
     * Requests one native ad with a 690x690 image. Rendering and failure reporting happen in
     * BannerLoadListener when the SDK calls back.
     */
    public void loadBanner(final ADParam param, final ADContainer container){
        mBannerActive = true;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getCode())
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 690)
                .setNativeAdType(1)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new BannerLoadListener(this,param,container));
    }

    /**
     * Only marks the param closed; it removes no views.
     */
    public void closeAd(ADParam adParam){
        adParam.setStatusClosed();
    }

    public void showPlaque(final ADParam param, final ADContainer container){
        // The stored data is removed before any check, so one load serves at most one showPlaque
        // call, even one that fails.
        NativeAdData dataItem = mPlaqueDataList.get(param.getId());

        mPlaqueDataList.remove(param.getId());
        if(dataItem != null){
            if(container != null && container.getActivity() != null){
                // With mScreenWidth at 1080 the plaque is 864 pixels wide. Its height is the value
                // computed at load time.
                int width = (int)(mScreenWidth*0.8);
                NativePlaqueView plaqueView = new NativePlaqueView(container.getActivity());
                plaqueView.renderView(dataItem,width, mPlaqueHeight);
                // Pressing close reports open success and then marks the param closed.
                plaqueView.setClickCloseListener(new NativePlaqueView.CloseClickListener() {
                    @Override
                    public void closeClicked() {
                        param.openSuccess();
                        param.setStatusClosed();
                    }
                });
                List<View> clickView = new ArrayList<>();
                clickView.add(plaqueView);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, mPlaqueHeight);
                layoutParams.gravity = Gravity.CENTER;
                // Registering hands the view to the SDK through the listener set in loadPlaque,
                // which reports clicks and shows.
                dataItem.registerView(plaqueView, clickView, null);
            }else{
                param.openFail("", "container is null or activity is null");
            }
        }else{
            param.openFail("", "Plaque data is null");
        }
    }

    public void showSplashAd(final ADParam param){
        // Success is reported only when HeadlineNativeSplash2 has adShowing set. In every case the
        // param is marked closed and that splash is dismissed.
        if(HeadlineNativeSplash2.getInstance().adShowing){
            param.openSuccess();
        }
        param.setStatusClosed();
        HeadlineNativeSplash2.getInstance().dismiss();
    }

    public void showSplashNative(final ADParam param, final ADContainer adContainer){
        // An activity is required. On this failure path the stored splash data for the id is kept.
        if(adContainer == null || adContainer.getActivity() == null){
            Log.i("HeadlineNativeAgent","Splash open failed,adContainer is null");
            param.openFail("", "adContainer is null");
        }else{
            // The ad and its bitmap must both be present. Either way the entries for this id are
            // removed below, so each load is used once.
            if(mSplashAds.get(param.getId()) != null && mSplashBitmaps.get(param.getId())!= null){
                HeadlineNativeSplash2.getInstance().showNativeSplash(adContainer,
                        mSplashAds.get(param.getId()), param ,mSplashBitmaps.get(param.getId()));
            }else{
                param.openFail("", "Splash data is null");
            }
            mSplashAds.remove(param.getId());
            mSplashBitmaps.remove(param.getId());
        }
    }

    /**
     * Marks a param as loaded without making an SDK request.
     */
    public void markLoadSuccess(ADParam param){
        param.setStatusLoadSuccess();
    }

    //插屏广告视图
    public void loadPlaque(final ADParam param){
        Log.i("HeadlineNativeAgent", "load NativeIntersitial    adParam.getId:"+param.getId());
        // Refreshing the screen width before the request gives the callback the width it needs for
        // the height calculation.
        updateScreenSize();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 690)
                .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("HeadlineNativeAgent", "plaque errorCode=" + code + " Msg=" + message);
                param.setStatusLoadFail(String.valueOf(code),message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Data arrival is reported first, even when the list proves empty.
                param.onDataLoaded();
                if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                    final TTNativeAd ad = ads.get(0);
                    NativeAdData dataItem = new NativeAdData(SDKManager.getInstance().getApplication(),param);
                    dataItem.setData(ad);
                    dataItem.setAdLogo(ad.getAdLogo());
                    dataItem.setTittle(ad.getTitle());
                    dataItem.setDesc(ad.getDescription());
                    dataItem.setButtonText(ad.getButtonText());
                    dataItem.setIconBitmapUrl(ad.getIcon().getImageUrl());

                    dataItem.setRenderType("SignleImg");
                    List<String> imageList = new ArrayList<>();
                    // Every image URL is kept, in the order the SDK returns them.
                    for(TTImage image: ad.getImageList()){
                        imageList.add(image.getImageUrl());
                    }
                    dataItem.setImageList(imageList);
                    dataItem.setRegisterListener(new NativeData.RegisterListener() {
                        @Override
                        public void registerAd(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
                            ad.registerViewForInteraction(adContainer, clickViews, clickViews,new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ad) {
                                    param.onClicked();
                                    Log.i("HeadlineNativeAgent", "Plaque clicked");
                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ad) {
                                    param.onClicked();
                                    Log.i("HeadlineNativeAgent", "Plaque clicked");
                                }

                                @Override
                                public void onAdShow(TTNativeAd ad) {
                                    param.onADShow();
                                    Log.i("HeadlineNativeAgent", "Plaque open success");
                                }
                            });
                        }
                    });

                    // The height starts as WRAP_CONTENT. When there is an image, it becomes 80% of
                    // the screen width scaled by the first image's aspect ratio: a width of 1080
                    // and a 690x388 image give 864*388/690 = 485.8, cut to 485.
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if(ad.getImageList() != null && ad.getImageList().size()>0){
                        double imageHeight = (mScreenWidth*0.8)*ad.getImageList().get(0).getHeight()/ad.getImageList().get(0).getWidth();
                        height = (int)imageHeight;
                    }
                    Log.i("HeadlineNativeAgent", "Plaque load success");
                    // The stored height is 52dp converted to pixels plus that image height. It
                    // replaces any value left by an earlier plaque.
                    mPlaqueHeight = DipUtils.dip2px(SDKManager.getInstance().getApplication(),52)+ height;
                    // The data is stored before load success is reported, so a show triggered by
                    // that report finds it.
                    mPlaqueDataList.put(param.getId(), dataItem);
                    param.setStatusLoadSuccess();

                } else {
                    Log.i("HeadlineNativeAgent", "Plaque data is null");
                    param.setStatusLoadFail("","Plaque data is null");
                }
            }
        });

    }

    public void loadSplash(final ADParam param){
        // Portrait screens request a 690x690 image and landscape screens 690x388. Both use the
        // interaction ad type.
        boolean isPortrait = UIConmentUtil.isScreenPortrait(SDKManager.getInstance().getApplication());
        AdSlot.Builder builder;
        if(isPortrait){
            builder = new AdSlot.Builder()
                    .setCodeId(param.getCode())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 690);
        }else{
            builder = new AdSlot.Builder()
                    .setCodeId(param.getCode())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388);
        }
        AdSlot adSlot = builder.setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("HeadlineNativeAgent", "load natvie splash Ad error.Msg=" + message);
                param.setStatusLoadFail(String.valueOf(code),message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                param.onDataLoaded();
                // A null or empty result fails the load without reaching the image download.
                if (ads == null || ads.isEmpty() || ads.get(0)==null) {
                    Log.e("HeadlineNativeAgent", "Ad data is null");
                    param.setStatusLoadFail("","Ad data is null");
                } else {
                    Log.i("HeadlineNativeAgent", "natvie splash Ad load success");
                    final TTNativeAd ttNativeAd = ads.get(0);
                    // Load success waits for the first image to download, so a stored ad always
                    // has a bitmap. An ad with no image URL fails the load.
                    if(ttNativeAd.getImageList() != null && ttNativeAd.getImageList().size()>0&& ttNativeAd.getImageList().get(0).getImageUrl() != null){
                        PictureLoader.getInstance().getPictureBitmap(SDKManager.getInstance().getApplication(), ttNativeAd.getImageList().get(0).getImageUrl(), new PictureLoader.PictureBitmapListener() {
                            @Override
                            public void onLoadFail(String url, String errinfo) {
                                Log.e("HeadlineNativeAgent", "Splash picture is null");
                                // A failed download is reported as a load failure, and nothing is
                                // stored for this id.
                                param.setStatusLoadFail("","Splash picture load failed");
                            }

                            @Override
                            public void onLoadSuccess(String url, Bitmap bitmap) {
                                // Stored before reporting success, so showSplashNative can find
                                // them once load success is reported.
                                mSplashAds.put(param.getId(), ttNativeAd);
                                mSplashBitmaps.put(param.getId(), bitmap);
                                param.setStatusLoadSuccess();
                            }
                        });

                    }else{
                        param.setStatusLoadFail("","Image Url is null");
                    }
                }
            }
        });
    }
}
