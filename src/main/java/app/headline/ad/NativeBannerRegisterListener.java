/*
 * Binds a rendered banner view to the SDK ad when NativeAdData.registerView calls it. The same
 * click list is passed as both click and creative views, and events are routed to a
 * NativeBannerInteractionListener. The layout params it receives are not used.
 */
package app.headline.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.brilavan.ad.nat.NativeData;

import java.util.List;

class NativeBannerRegisterListener implements NativeData.RegisterListener {
    final NativeBannerLoadListener loadListener;
    final TTNativeAd ad;

    NativeBannerRegisterListener(NativeBannerLoadListener loadListener, TTNativeAd ad)
    {
        this.loadListener = loadListener;
        this.ad = ad;
    }

    @Override
    public void registerAd(ViewGroup adView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        ad.registerViewForInteraction(adView, clickViews, clickViews, new NativeBannerInteractionListener(this));
    }
}
