/*
 * Loads feed ads through the ad SDK and shows them as banner, message, plaque or splash views,
 * reporting each step to the ADParam that requested it. loadMsg fetches one ad and copies its
 * text, images, render type and listeners into a NativeAdData, which it stores in nativeAds under
 * the param id. openMsg, openPlaque and openSplash then take that entry and remove it, so each
 * loaded ad opens once. Banners load and show in one step through NativeBannerLoadListener, which
 * records the shown layout in bannerLayouts for closeBanner.
 */
package app.headline.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.ad.nat.NativePlaqueView;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.mediation.ad.headline.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
    /**
     * Loaded ads waiting to be opened, keyed by param id; loadMsg fills it and each open method
     * removes the entry it uses.
     */
    private SparseArray<NativeAdData> nativeAds = new SparseArray<>();
    /**
     * Message views currently on screen, keyed by param id, so closeMsg can remove them.
     */
    private SparseArray<NativeMsgView> msgViews = new SparseArray<>();

    /**
     * Shorter side of the display in pixels, used to size plaque views; only updateScreenSize sets
     * it.
     */
    private int squareSize;

    /**
     * Keeps the smaller of width and height: a 1080x2340 display gives 1080, and so does a
     * 2340x1080 one.
     */
    public void updateScreenSize() {
        Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        squareSize = size.getWidth();
        int height = size.getHeight();
        if (squareSize > height) {
            squareSize = height;
        }

    }


    /**
     * Set by openBanner and cleared by closeBanner; a banner whose load completes while this is
     * false is not shown.
     */
    boolean bannerEnabled = true;
    /**
     * Container layouts of shown banners keyed by param id; NativeBannerLoadListener writes them
     * and closeBanner removes them.
     */
    SparseArray<FrameLayout> bannerLayouts = new SparseArray<>();


    //关闭横幅
    public void closeBanner(ADParam param) {
        param.setStatusClosed();
        // Clearing the shared flag here also stops a banner that is still loading from being added
        // when its callback arrives.
        bannerEnabled = false;
        UIConmentUtil.removeView(bannerLayouts.get(param.getId()));
        bannerLayouts.remove(param.getId());
    }

    //打开横幅
    public void openBanner(ADParam param, ADContainer adContainer) {
        // The container's activity is checked first because the banner's dislike dialog is later
        // built from it.
        if(adContainer == null || adContainer.getActivity() == null){
            Log.i("HeadlineMessageNative", "Banner open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }

        Log.i("HeadlineMessageNative", "openBanner");
        bannerEnabled = true;
        // Requests a feed ad with images sized 690x388; NativeBannerLoadListener then renders and
        // shows the banner itself and reports open success or failure.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(690, 388)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        mTTAdNative.loadFeedAd(adSlot, new NativeBannerLoadListener(this, param, adContainer));
    }

    //关闭插屏
    public void closePlaque(ADParam param) {
        Log.i("HeadlineMessageNative", "Plaque closed");
        param.setStatusClosed();
    }

    //打开插屏
    public void openPlaque(ADParam param, ADContainer adContainer) {
        if(adContainer == null || adContainer.getActivity() == null){
            Log.i("HeadlineMessageNative", "Plaque open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }
        // A plaque opens only from data that loadMsg stored under the same param id.
        if (null == nativeAds || null == nativeAds.get(param.getId())) {
            param.openFail("", "Plaque data is null");
            return;
        }
        NativeAdData adData = nativeAds.get(param.getId());
        final TTFeedAd ad = (TTFeedAd) adData.getData();
        // The entry is removed before rendering, so the same loaded ad cannot be opened twice and
        // a new loadMsg is needed.
        nativeAds.remove(param.getId());
        // Width is 90% of squareSize, and height keeps the first image's aspect ratio plus 52dp.
        // For example, squareSize 1080 and a 690x388 image give w = 972 and h = (int)(972*388/690)
        // = 546 pixels plus 52dp.
        int w = (int) (squareSize * 0.9);
        int h = (int) (squareSize * 0.9 * ad.getImageList().get(0).getHeight() / ad.getImageList().get(0).getWidth()) + DipUtils.dip2px(SDKManager.getInstance().getApplication(), 52.0F);
        NativePlaqueView adView = new NativePlaqueView(adContainer.getActivity());
        adView.renderView(adData, w, h);
        // For plaques, openSuccess is reported only when the user closes the view, followed by the
        // closed status; onAdShow in loadMsg skips openSuccess for types containing "plaque".
        adView.setClickCloseListener(new NativePlaqueView.CloseClickListener() {
            @Override
            public void closeClicked() {
                param.openSuccess();
                param.setStatusClosed();
            }
        });

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);

        // registerView hands the view to the RegisterListener set in loadMsg, which binds clicks
        // and show events to the SDK ad.
        adData.registerView(adView, clickViews, null);
    }

    //关闭消息
    public void closeMsg(ADParam param) {
        Log.i("HeadlineMessageNative", "Msg CloseMsg");
        // Removes the view that openMsg stored, then drops its entry so a second close finds
        // nothing.
        UIConmentUtil.removeView(msgViews.get(param.getId()));
        msgViews.remove(param.getId());
        param.setStatusClosed();
    }

    //打开消息
    public void openMsg(ADParam param, ADContainer adContainer) {
        if(adContainer == null || adContainer.getActivity() == null){
            Log.i("HeadlineMessageNative", "Msg open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }
        NativeAdData adData = nativeAds.get(param.getId());
        if (null == adData) {
            param.openFail("", "Msg data is null");
            return;
        }
        nativeAds.remove(param.getId());
        // Built with the application context; the activity is used only to add the view to its
        // content.
        NativeMsgView adView = new NativeMsgView(SDKManager.getInstance().getApplication());
        adView.renderView(adData, param);
        adView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
            @Override
            public void closeClicked() {
                closeMsg(param);
            }
        });

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);

        // The view is registered with the SDK before it is added to the activity.
        adData.registerView(adView, clickViews, adView.getLayoutParams());

        adContainer.getActivity().addContentView(adView, adView.getLayoutParams());
        param.openSuccess();
        // Stored so closeMsg, whether called from the close button or from outside, can remove
        // this view.
        msgViews.put(param.getId(), adView);
    }

    //加载消息
    public void loadMsg(ADParam param) {
        // Refreshes squareSize so that a later openPlaque sizes its view from the current display.
        updateScreenSize();
        // Asks for exactly one feed ad for the param's code.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("HeadlineMessageNative", param.getType() + " load failed.errorCode=" + code + " errorMsg=" + message);
                param.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // onDataLoaded is reported before the list is checked, even if the load then
                // fails.
                param.onDataLoaded();
                if (ads == null || ads.size() == 0 || null == ads.get(0)) {
                    Log.i("HeadlineMessageNative", "Message load failed,data is null,id:" + param.getId());
                    param.setStatusLoadFail("", "Message load failed,data is null");
                    return;
                }
                Log.i("HeadlineMessageNative", param.getType() + " data load success.");
                TTFeedAd ad = ads.get(0);
                NativeAdData adData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                adData.setData(ad);
                // Falls back to a bundled logo drawable when the ad supplies none.
                Bitmap adLogo = ad.getAdLogo();
                if (null == adLogo) {
                    adLogo = BitmapFactory.decodeResource (
                            SDKManager.getInstance().getApplication().getResources (),
                            R.drawable.tt_new_logo);
                }
                adData.setAdLogo(adLogo);
                adData.setTittle(ad.getTitle());
                adData.setDesc(ad.getDescription());
                adData.setButtonText(ad.getButtonText());
                adData.setIconBitmapUrl(ad.getIcon().getImageUrl());
                List<String> imageUrls = new ArrayList<>();
                for(TTImage image : ad.getImageList()){
                    imageUrls.add(image.getImageUrl());
                }
                adData.setImageList(imageUrls);

                String renderType = "";
                // Maps the SDK image mode to a render type: modes 2, 3 and 16 give SignleImg, 4
                // gives GroupImgs, and 5 and 15 give video. Any other mode fails the load, and the
                // ad is never stored.
                switch (ad.getImageMode()) {
                    case 16:
                    case 2:
                    case 3:
                        renderType = "SignleImg";
                        adData.setRenderType(renderType);
                        break;
                    case 4:
                        renderType = "GroupImgs";
                        adData.setRenderType(renderType);
                        break;
                    case 15:
                    case 5:
                        renderType = "video";
                        adData.setRenderType(renderType);
                        // The video view comes from the SDK and is handed to NativeAdData as its
                        // media view.
                        final View adView = ad.getAdView();
                        // Each SDK video event is forwarded to whatever media listener
                        // NativeAdData holds at that moment, so a listener set after loading still
                        // receives later events.
                        ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                            @Override
                            public void onVideoLoad(TTFeedAd ad) {
                                if (adData.getMediaListener() != null) {
                                    adData.getMediaListener().onVideoLoad();
                                }
                            }

                            @Override
                            public void onVideoError(int errCode, int extraCode) {
                                if (adData.getMediaListener() != null) {
                                    adData.getMediaListener().onVideoError(errCode, "extraCode:" + extraCode);
                                }
                            }

                            @Override
                            public void onVideoAdStartPlay(TTFeedAd ad) {
                                if (adData.getMediaListener() != null) {
                                    adData.getMediaListener().onVideoAdStartPlay();
                                }
                            }

                            @Override
                            public void onVideoAdPaused(TTFeedAd ad) {
                                if (adData.getMediaListener() != null) {
                                    adData.getMediaListener().onVideoAdPaused();
                                }
                            }

                            @Override
                            public void onVideoAdContinuePlay(TTFeedAd ad) {
                                if (adData.getMediaListener() != null) {
                                    adData.getMediaListener().onVideoAdContinuePlay();
                                }
                            }

                            @Override
                            public void onProgressUpdate(long current, long duration) {
                                if (adData.getMediaListener() != null) {
                                    adData.getMediaListener().onProgressUpdate(current,duration);
                                }
                            }

                            @Override
                            public void onVideoAdComplete(TTFeedAd ad) {
                                if (adData.getMediaListener() != null) {
                                    adData.getMediaListener().onVideoAdComplete();
                                }
                            }
                        });
                        adData.setMediaView(adView);
                        break;
                    default:
                        param.setStatusLoadFail("", "Unknown renderType");
                        return;
                }
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Progress is sent as a whole percentage, and the zero check avoids
                        // dividing by zero; for example, 3,000,000 of 12,000,000 bytes gives 25.
                        if (adData.getDownloadListener() != null && totalBytes != 0) {
                            adData.getDownloadListener().downloadActive((int) (currBytes * 100 / totalBytes));
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (adData.getDownloadListener() != null) {
                            // The failure code is passed as 0, with the file and app names carried
                            // in the message.
                            adData.getDownloadListener().downloadFailed(0, fileName + ",s1:" + appName);
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (adData.getDownloadListener() != null) {
                            adData.getDownloadListener().downloadFinished();
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (adData.getDownloadListener() != null) {
                            adData.getDownloadListener().appInstalled();
                        }
                    }
                });
                // Runs when an open method calls NativeAdData.registerView; the same click list is
                // passed to the SDK as both click and creative views.
                adData.setRegisterListener(new NativeData.RegisterListener() {
                    @Override
                    public void registerAd(ViewGroup adView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
                        ad.registerViewForInteraction(adView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                Log.i("HeadlineMessageNative", param.getOpenType() + " onAdShow");
                                // Plaque types get openSuccess from the close button in openPlaque
                                // instead, and a null type also skips it; all other types report
                                // it when the ad shows.
                                if(param.getType() != null && !param.getType().toLowerCase().contains("plaque")) {
                                    param.openSuccess();
                                }
                                param.onADShow();
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                Log.i("HeadlineMessageNative", param.getOpenType() + " clicked");
                                param.onClicked();

                            }

                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {
                                Log.i("HeadlineMessageNative", param.getOpenType() + " clicked");
                                param.onClicked();
                            }
                        });
                    }
                });
                // Stored only after every field and listener is set, so an open method taking this
                // entry gets a fully built NativeAdData.
                nativeAds.put(param.getId(), adData);
                param.setNativeDataLoadSuccess(adData);
            }
        });
    }

    public void openSplash(ADParam param, ADContainer adContainer) {
        if(adContainer == null || adContainer.getActivity() == null){
            Log.i("HeadlineMessageNative", "Splash open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }

        // Splash also opens only from data that loadMsg stored under the same param id.
        if (null == nativeAds || null == nativeAds.get(param.getId())) {
            param.openFail("", "Splash data is null");
            return;
        }
        NativeAdData adData = nativeAds.get(param.getId());
        // The entry is removed before handing it to HeadlineNativeSplash, so it cannot be opened
        // again.
        nativeAds.remove(param.getId());
        HeadlineNativeSplash.getInstance().loadSplash(adContainer, param, adData);

    }
}
