// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Every load answers on the main looper, never inside the call: onError(-1, ...) before TTAdSdk.init,
 * onError(-2, ...) for an empty code id, otherwise ads built from the slot (see StandIn for the code id rule).
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * No request leaves the device: the stub builds its ads from the slot alone, unlike the real
     * SDK, which fetches them from its ad servers.
     */
    private void answer(AdSlot slot, BiConsumer<Integer, String> onError, Runnable onLoad) {
        final int code;
        final String message;
        if (!TTAdSdk.initialised) {
            code = -1;
            message = "TTAdSdk.init has not been called";
        } else if (slot.codeId == null || slot.codeId.isEmpty()) {
            code = -2;
            message = "code id is empty";
        } else {
            code = 0;
            message = null;
        }
        StandIn.post(() -> {
            if (code != 0) {
                onError.accept(code, message);
            } else {
                onLoad.run();
            }
        }, 0);
    }

    private int count(AdSlot slot) {
        return StandIn.imageMode(slot.codeId) == 0 ? 0 : Math.max(1, slot.adCount);
    }

    private List<TTFeedAd> feedAds(AdSlot slot) {
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTFeedAd(context, slot, i));
        }
        return ads;
    }

    private List<TTNativeExpressAd> expressAds(AdSlot slot) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTNativeExpressAd(context, slot));
        }
        return ads;
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        answer(slot, listener::onError, () -> listener.onNativeAdLoad(new ArrayList<TTNativeAd>(feedAds(slot))));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, listener::onError, () -> listener.onFeedAdLoad(feedAds(slot)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(expressAds(slot)));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(expressAds(slot)));
    }

    /** The ad answers at once, so the timeout never runs out. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            StandIn.post(listener::onRewardVideoCached, 0);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
            StandIn.post(listener::onFullScreenVideoCached, 0);
        });
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
