package com.brilavan.ad.ADAgents;

import android.app.Activity;
import android.os.Bundle;

import com.brilavan.ad.common.ADParam;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * Shows KSSpalsh.ksSplashScreenAd and reports its events to the ADParam in the "AD_PARAM" extra,
 * or, without one, through ADParam.splashTrack. It finishes when the splash ends, is skipped or
 * fails.
 */
public class KSSplashActivity extends Activity {
    private ADParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (ADParam) getIntent().getSerializableExtra("AD_PARAM");
        KsSplashScreenAd ad = KSSpalsh.ksSplashScreenAd;
        if (ad == null) {
            onError("", "ksSplashScreenAd is null");
            return;
        }
        setContentView(ad.getView(this, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (param != null) {
                    param.onClicked();
                } else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.CLICKED, KSSpalsh.adCode);
                }
            }

            @Override
            public void onAdShowError(int code, String msg) {
                onError(code + "", msg);
            }

            @Override
            public void onAdShowEnd() {
                onEnd();
            }

            @Override
            public void onAdShowStart() {
                if (param != null) {
                    param.onADShow();
                } else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.SHOW, KSSpalsh.adCode);
                }
            }

            @Override
            public void onSkippedAd() {
                onEnd();
            }
        }));
    }

    private void onEnd() {
        if (param != null) {
            param.openSuccess();
            param.setStatusClosed();
        }
        finish();
    }

    private void onError(String code, String msg) {
        if (param != null) {
            param.openFail(code, msg);
            param.setStatusClosed();
        } else {
            ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADFAIL, KSSpalsh.adCode);
        }
        finish();
    }
}
