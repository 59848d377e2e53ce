/*
 * Connects the shared NativeData registration hook to the ad SDK. When the banner view is
 * registered, its click views are passed as both click and creative views, and events go to a
 * BannerInteractionListener tied to this ad.
 */
package app.headline.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brilavan.ad.nat.NativeData;

import java.util.List;

class BannerRegisterListener implements NativeData.RegisterListener {
    final BannerLoadListener loadListener;
    final TTNativeAd nativeAd;
    BannerRegisterListener(BannerLoadListener loadListener, TTNativeAd nativeAd) {
        this.loadListener = loadListener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerAd(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        nativeAd.registerViewForInteraction(adContainer, clickViews, clickViews, new BannerInteractionListener(this));
    }
}
