/*
 * Handles the show, click, render and dismiss events for one loaded express interstitial ad and
 * reports each to the ADParam held by the load listener that created it. A successful render
 * stores the ad in the manager's interstitialAds under the param id and sets its adFlags entry to
 * false. Showing the ad sets that flag to true. On dismiss the flag decides whether openSuccess is
 * reported; then the entry is removed and the manager's closeInterstitial is called.
 */
package app.headline.ad;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class ExpressAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final ExpressAdLoadListener loadListener;
    final TTNativeExpressAd ad;

    ExpressAdInteractionListener(ExpressAdLoadListener loadListener, TTNativeExpressAd ad)
    {
        this.loadListener = loadListener;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        loadListener.param.onClicked();
        Log.i("HeadlineExpress", "Express Plaque clicked");
    }

    @Override
    public void onAdShow(View view, int type) {
        loadListener.manager.adFlags.put(loadListener.param.getId(), true);
        loadListener.param.onADShow();
        Log.i("HeadlineExpress", "Express Plaque open success");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        loadListener.param.setStatusLoadFail(String.valueOf(code), msg);
        Log.e("HeadlineExpress", "Express Plaque render fail");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.i("HeadlineExpress", "Express Plaque render success");
        loadListener.param.setStatusLoadSuccess();
        // Makes the rendered ad available under the param id; its flag stays false until onAdShow
        // runs.
        loadListener.manager.interstitialAds.put(loadListener.param.getId(), ad);
        loadListener.manager.adFlags.put(loadListener.param.getId(), false);
    }

    @Override
    public void onAdDismiss() {
        Log.i("HeadlineExpress", "Express closed");
        // Reports openSuccess only if onAdShow set the flag after render, so an ad that rendered
        // but was never shown reports nothing here.
        if (loadListener.manager.adFlags.get(loadListener.param.getId())){
            loadListener.param.openSuccess();
        }
        loadListener.manager.adFlags.remove(loadListener.param.getId());
        loadListener.manager.closeInterstitial(loadListener.param);
    }
}
