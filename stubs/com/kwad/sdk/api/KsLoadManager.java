// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: the four loads.
// They answer on the main looper, never inside the call. Rule, from the position id:
// not above 0, or a load before KsAdSDK.init -> onError. Otherwise the ads are built from the id;
// the last digit is a native ad's material type, the tens digit decides the rest (see KsNativeAd,
// KsFullScreenVideoAd, KsSplashScreenAd).
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class KsLoadManager {
    static final int ERROR_NOT_INIT = 40001;
    static final int ERROR_BAD_POS_ID = 40002;

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    KsLoadManager() {
    }

    static int tensDigit(long posId) {
        return (int) (posId / 10 % 10);
    }

    /** An opaque colour derived from the position id. */
    static int color(long posId) {
        return 0xFF000000 | (int) (posId * 2654435761L) & 0xFFFFFF;
    }

    /** 0 when the request can be answered with ads. */
    private static int errorCode(KsScene scene) {
        if (KsAdSDK.getContext() == null) {
            return ERROR_NOT_INIT;
        }
        return scene.posId > 0 ? 0 : ERROR_BAD_POS_ID;
    }

    private static String errorMsg(int code, KsScene scene) {
        return code == ERROR_NOT_INIT ? "KsAdSDK is not initialised" : "invalid position id " + scene.posId;
    }

    /**
     * Decides at call time whether the request can be answered, then answers on the main looper:
     * onError when it can't, otherwise onAds.
     */
    private void answer(final KsScene scene, final BiConsumer<Integer, String> onError, final Runnable onAds) {
        final int code = errorCode(scene);
        handler.post(() -> {
            if (code != 0) {
                onError.accept(code, errorMsg(code, scene));
            } else {
                onAds.run();
            }
        });
    }

    /** scene.adNum ads. */
    private static <T> List<T> ads(KsScene scene, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        answer(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsFullScreenVideoAd> ads = ads(scene, () -> new KsFullScreenVideoAd(scene.posId));
            listener.onRequestResult(ads.size());
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        answer(scene, listener::onError, () -> {
            Context context = KsAdSDK.getContext();
            listener.onNativeAdLoad(ads(scene, () -> new KsNativeAd(context, scene.posId)));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsRewardVideoAd> ads = ads(scene, () -> new KsRewardVideoAd(scene.posId));
            listener.onRequestResult(ads.size());
            listener.onRewardVideoAdLoad(ads);
        });
    }
}
