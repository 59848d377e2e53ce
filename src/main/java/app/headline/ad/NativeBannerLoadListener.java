/*
 * Turns the result of a feed ad request into a bottom banner for one ADParam. The first ad's text,
 * logo and icon are copied into a NativeAdData, whose RegisterListener binds the view to the SDK.
 * If the manager's bannerEnabled flag is still set, a NativeBannerView is built, wrapped in a 50dp
 * bottom FrameLayout, added to the container, registered, recorded in bannerLayouts and reported
 * as opened. The close button opens the SDK dislike dialog, whose callback closes the banner
 * through the manager.
 */
package app.headline.ad;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeBannerView;
import com.brilavan.core.common.ui.DipUtils;

import java.util.ArrayList;
import java.util.List;

class NativeBannerLoadListener implements TTAdNative.FeedAdListener {

    final NativeAdManager manager;
    final ADParam param;
    final ADContainer adContainer;

    NativeBannerLoadListener(NativeAdManager manager, ADParam param, ADContainer adContainer)
    {
        this.manager = manager;
        this.param = param;
        this.adContainer = adContainer;
    }

    @Override
    public void onError(int code, String message) {
        Log.i("HeadlineMessageNative", "Banner load failed.errorCode:" + code + ",errorMsg:" + message);
        // Load errors are reported with openFail, because a banner loads and opens in one step.
        param.openFail(String.valueOf(code), message);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        param.onDataLoaded();
        // A null or empty list returns without any failure report, after onDataLoaded has already
        // fired.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        final TTNativeAd ad = ads.get(0);
        NativeAdData adData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
        adData.setData(ad);
        adData.setAdLogo(ad.getAdLogo());
        adData.setTittle(ad.getTitle());
        adData.setDesc(ad.getDescription());
        adData.setButtonText(ad.getButtonText());
        // Uses the ad's icon if it has a URL, otherwise the first image; if neither exists, the
        // open fails and nothing is shown.
        TTImage icon = null;
        if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null){
            icon = ad.getIcon();
        }else{
            if(ad.getImageList() != null && ad.getImageList().size() > 0 && ad.getImageList().get(0) != null){
                icon = ad.getImageList().get(0);
            }else{
                param.openFail("", "Native banner icon url is empty");
                Log.e("HeadlineMessageNative", "Native banner icon url is empty");
                return;
            }
        }
        adData.setIconBitmapUrl(icon.getImageUrl());

        adData.setRegisterListener(new NativeBannerRegisterListener(this, ad));
        Log.d("HeadlineMessageNative", "ad.getButtonText()");

        // closeBanner clears this flag, so an ad arriving after the banner was closed is dropped
        // without opening or reporting.
        if(manager.bannerEnabled){
            NativeBannerView adView = new NativeBannerView(SDKManager.getInstance().getApplication());
            adView.renderView(adData, false, false);
            // The dislike dialog is tied to the container's activity, which openBanner has already
            // checked is not null.
            final TTAdDislike dislike = ad.getDislikeDialog(adContainer.getActivity());
            dislike.setDislikeInteractionCallback(new NativeBannerDislikeCallback(this));
            adView.setClickCloseListener(new NativeBannerView.CloseClickListener() {
                @Override
                public void closeClicked() {
                    dislike.showDislikeDialog();
                }
            });
            // The banner is full width and fixed at 50dp high at the bottom; the same params are
            // later passed to registerView.
            FrameLayout bannerBottom = new FrameLayout(SDKManager.getInstance().getApplication());
            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50.0F));
            // bottom | center_horizontal
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bannerBottom.addView(adView, params);
            if(adContainer != null){
                adContainer.addADView(bannerBottom, "natBanner");
            }else{
                // With no container, the layout goes straight into the current activity's content
                // view.
                SDKManager.getInstance().getCurrentActivity().addContentView(bannerBottom, params);
            }

            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);

            adData.registerView(adView, clickViews, params);
            // Recorded so closeBanner can remove this layout by param id.
            manager.bannerLayouts.put(param.getId(), bannerBottom);
            // openSuccess is reported as soon as the view is added, separately from the SDK's show
            // event.
            param.openSuccess();
        }
    }
}
