/*
 * Handles the SDK result of a native banner load. The first returned ad is copied into a
 * NativeAdData and given an icon. It is then rendered into a NativeBannerView and placed at the
 * bottom of the container or of the current activity. The layout is recorded in the agent's
 * mBannerLayouts under the param id, so closeBanner, reached from the dislike callback, can remove
 * it. An empty result or a missing image reports openFail on the param.
 */
package app.headline.ad;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeBannerView;
import com.brilavan.core.common.ui.DipUtils;

import java.util.Collections;
import java.util.List;

/**
 * The dislike and interaction listeners read all three fields, reaching the agent and the param
 * through this object.
 */
class BannerLoadListener implements TTAdNative.NativeAdListener {
    final ADParam param;
    final ADContainer container;
    final HeadlineNativeAgent agent;

    BannerLoadListener(
            HeadlineNativeAgent agent, ADParam param, ADContainer container) {
        this.agent = agent;
        this.param = param;
        this.container = container;
    }

    @Override
    public void onError(int error, String msg) {
        param.openFail(String.valueOf(error),msg);
        Log.e("HeadlineNativeAgent", "Native banner load failed,errorCode=" + error + ",errorMsg=" + msg);
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // Data arrival is reported before the result is checked, so it is reported even when the
        // list turns out to be empty.
        param.onDataLoaded();
        if (ads != null && ads.size() > 0 && ads.get(0)!= null) {
            final TTNativeAd ad = ads.get(0);
            NativeAdData dataItem = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            dataItem.setData(ad);
            dataItem.setAdLogo(ad.getAdLogo());
            dataItem.setTittle(ad.getTitle());
            dataItem.setDesc(ad.getDescription());
            dataItem.setButtonText(ad.getButtonText());
            // The icon is the ad's icon if it has a URL, otherwise the first entry of the image
            // list. With neither, the load fails and nothing is shown.
            TTImage icon=null;
            if(ad.getIcon() != null && ad.getIcon().getImageUrl() != null){
                icon = ad.getIcon();
            }else if(ad.getImageList() != null && ad.getImageList().size() > 0 && ad.getImageList().get(0) != null){
                icon = ad.getImageList().get(0);
            }else{
                param.openFail("","Native banner icon url is empty");
                Log.e("HeadlineNativeAgent", "Native banner icon url is empty");
                return;
            }
            dataItem.setIconBitmapUrl(icon.getImageUrl());
            dataItem.setRegisterListener(new BannerRegisterListener(this, ad));

            // If closeBanner has run since the last loadBanner, the flag is false and the loaded
            // ad is dropped without openSuccess or openFail.
            if(agent.mBannerActive == true){
                NativeBannerView nativeBannerView = new NativeBannerView(SDKManager.getInstance().getApplication());
                nativeBannerView.renderView(dataItem, false,false);
                // The dislike dialog is bound to the container's activity, or to the current
                // activity when there is no container. The banner's close button opens it.
                final TTAdDislike dislikeDialog = ad.getDislikeDialog(container != null ? container.getActivity() : SDKManager.getInstance().getCurrentActivity());
                dislikeDialog.setDislikeInteractionCallback(new BannerDislikeListener(this));
                nativeBannerView.setClickCloseListener(new NativeBannerView.CloseClickListener() {
                    @Override
                    public void closeClicked() {
                        dislikeDialog.showDislikeDialog();
                    }
                });
                FrameLayout bannerLayout = new FrameLayout(SDKManager.getInstance().getApplication());
                // The banner is full width and 50dp tall, anchored at the bottom centre. The same
                // params are passed when the view is registered below.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(),50));
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                bannerLayout.addView(nativeBannerView, lp);
                if(container != null){
                    container.addADView(bannerLayout,"natBanner");
                }else{
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // Without a container, the layout goes straight into the current activity's
                    // content view with those params.
                    SDKManager.getInstance().getCurrentActivity().addContentView(bannerLayout, lp);
                    Log.e("HeadlineNativeAgent", "container is null ");
                }
                dataItem.registerView(nativeBannerView, Collections.<View>singletonList(nativeBannerView), lp);
                // A second banner loaded for the same id replaces the stored layout, so
                // closeBanner then removes only the newer one.
                agent.mBannerLayouts.put(param.getId(), bannerLayout);
                param.openSuccess();
            }
        } else {
            param.openFail("","Native banner load failed,data return empty");
            Log.e("HeadlineNativeAgent", "Native banner load failed,data return empty");
        }
    }
}
