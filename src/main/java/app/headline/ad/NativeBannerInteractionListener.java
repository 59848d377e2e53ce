/*
 * Forwards the SDK's show and click events for a native banner to the ADParam, reached through the
 * register listener and then its load listener. Show reports only onADShow; a banner's openSuccess
 * comes from NativeBannerLoadListener when the view is added. Both click callbacks report
 * onClicked.
 */
package app.headline.ad;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;

class NativeBannerInteractionListener implements TTNativeAd.AdInteractionListener {

    final NativeBannerRegisterListener registerListener;

    NativeBannerInteractionListener(NativeBannerRegisterListener registerListener)
    {
        this.registerListener = registerListener;
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        Log.i("HeadlineMessageNative", "Native banner open");
        registerListener.loadListener.param.onADShow();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        Log.i("HeadlineMessageNative", "Native banner clicked 1");
        registerListener.loadListener.param.onClicked();
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        Log.i("HeadlineMessageNative", "Native banner clicked 1");
        registerListener.loadListener.param.onClicked();
    }
}
