/*
 * Shows splash ads through KSSplashActivity. The ad either comes already loaded from KSAgent or is
 * loaded here from a raw placement id and app id. The ad is handed over through the public static
 * field ksSplashScreenAd rather than the Intent, so startSplashActivity sets it before launching.
 * Only an ADParam travels as the "AD_PARAM" extra, and only when it is non-null. openSplash
 * initialises the SDK and loads a splash. It reports load outcomes through ADParam.splashTrack
 * with the static adCode, and on success starts the activity without an ADParam.
 */
package com.brilavan.ad.ADAgents;

import android.content.Intent;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;

public class KSSpalsh {
    private String TAG = "KuaiShouSpalsh";
    /**
     * Static handoff to the activity, overwritten on every start, so it holds only the most recent
     * ad.
     */
    public static KsSplashScreenAd ksSplashScreenAd;
    public static String adCode;

    static void startSplashActivity(KsSplashScreenAd splashScreenAd, ADParam adParam) {
        ksSplashScreenAd = splashScreenAd;
        Intent intent = new Intent(SDKManager.getInstance().getApplication(), KSSplashActivity.class);
        if (adParam != null) {
            intent.putExtra("AD_PARAM", adParam);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDKManager.getInstance().getApplication().startActivity(intent);
    }

    public void openSplash(String id, String app_id, String app_key) {
        Log.i(TAG, "openSplash - id = " + id + " appId = " + app_id);
        // A null id or app id abandons the request with only a log line; no tracking event is
        // sent.
        if (id == null || app_id == null) {
            Log.i(TAG, "appId or code is null");
            return;
        }
        Log.i(TAG, "Start load Splash");
        // Stored statically so the callbacks can report it. A second openSplash before the first
        // callback arrives changes the code both callbacks report.
        adCode = id;
        KSAgent.initKsSDK(SDKManager.getInstance().getApplication(), app_id);
        KsScene scene = new KsScene.Builder(Long.parseLong(id)).build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        ksLoadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "Splash load failed;errorCode=" + code + ",errorMsg=" + message);
                ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADFAIL, adCode);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.i(TAG, "Splash onRequestResult " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd != null) {
                    Log.i(TAG, "Splash load success");
                    // The activity is launched with a null ADParam, so the Intent carries no
                    // "AD_PARAM" extra.
                    startSplashActivity(ksSplashScreenAd, null);
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADSUCC, adCode);
                } else {
                    Log.i(TAG, "Splash loaded,but is not ready");
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADFAIL, adCode);
                }
            }
        });
    }
}
