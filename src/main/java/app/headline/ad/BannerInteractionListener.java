/*
 * Relays the ad SDK's interaction events for a registered native banner to the ADParam, which it
 * reaches through the register and load listeners. Each of the two click callbacks reports one
 * click. The show callback reports open success and then the show event.
 */
package app.headline.ad;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;

class BannerInteractionListener implements TTNativeAd.AdInteractionListener {
    final BannerRegisterListener registerListener;

    BannerInteractionListener(BannerRegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        Log.i("HeadlineNativeAgent", "Native banner clicked 1");
        this.registerListener.loadListener.param.onClicked();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        Log.i("HeadlineNativeAgent", "Native banner clicked 1");
        this.registerListener.loadListener.param.onClicked();
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        Log.i("HeadlineNativeAgent", "Native banner open");
        this.registerListener.loadListener.param.openSuccess();
        this.registerListener.loadListener.param.onADShow();
    }
}
