/*
 * Receives the result of an express ad request for one ADParam. A load error, an empty list or a
 * null first element is reported as a load failure. Otherwise only the first ad is kept, given an
 * ExpressAdInteractionListener and rendered, so load success is reported later from the render
 * callback rather than here.
 */
package app.headline.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.brilavan.ad.common.ADParam;

import java.util.List;

class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {

    final ExpressAdManager manager;
    final ADParam param;

    ExpressAdLoadListener(ExpressAdManager manager, ADParam param)
    {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("HeadlineExpress", "Plaque load failed.errorCode=" + code + ",Msg=" + message);
        param.setStatusLoadFail(String.valueOf(code), message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // onDataLoaded is reported before the list is checked, so it fires even when the result is
        // then treated as a failure.
        param.onDataLoaded();
        if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
            param.setStatusLoadFail("", "Data is null");
            return;
        }
        TTNativeExpressAd ad = ads.get(0);
        Log.i("HeadlineExpress", "Express Plaque load success");
        ad.setExpressInteractionListener(new ExpressAdInteractionListener(this, ad));
        ad.render();
    }
}
