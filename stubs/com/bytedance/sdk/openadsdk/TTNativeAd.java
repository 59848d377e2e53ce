// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad built from the slot: title, description and button text name the code id; image mode 4 has
 * three images, other modes one, each a solid PNG of the accepted image size (690x388 when the slot gives none).
 */
public class TTNativeAd {
    final String code;
    private final String title;
    private final TTImage icon;
    private final List<TTImage> images = new ArrayList<>();
    TTAppDownloadListener downloadListener;
    private boolean downloadStarted;

    TTNativeAd(Context context, AdSlot slot, int index) {
        code = slot.codeId;
        title = "Ad " + (index + 1) + " of " + code;
        int width = slot.imageWidth > 0 && slot.imageHeight > 0 ? slot.imageWidth : 690;
        int height = slot.imageWidth > 0 && slot.imageHeight > 0 ? slot.imageHeight : 388;
        String url = StandIn.pngUrl(context, width, height, StandIn.IMAGE_COLOR);
        for (int i = StandIn.imageMode(code) == 4 ? 3 : 1; i > 0; i--) {
            images.add(new TTImage(width, height, url));
        }
        icon = new TTImage(96, 96, StandIn.pngUrl(context, 96, 96, StandIn.ICON_COLOR));
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "Description of " + code;
    }

    public String getButtonText() {
        return StandIn.buttonText(code);
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public Bitmap getAdLogo() {
        return StandIn.solid(40, 16, StandIn.LOGO_COLOR);
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    /** Click views report onAdClicked, creative views onAdCreativeClick (that wins for a view in both). */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            listen(view, false, listener);
        }
        for (View view : creativeViews) {
            listen(view, true, listener);
        }
        registered(listener);
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        listen(clickView, false, listener);
        registered(listener);
    }

    private void listen(View view, final boolean creative, final AdInteractionListener listener) {
        view.setOnClickListener(v -> {
            if (creative) {
                listener.onAdCreativeClick(v, this);
            } else {
                listener.onAdClicked(v, this);
            }
            if (StandIn.isDownload(code) && downloadListener != null && !downloadStarted) {
                downloadStarted = true;
                StandIn.download(downloadListener, StandIn.name(code));
            }
        });
    }

    /** Posts onAdShow; TTFeedAd also starts its video here. */
    void registered(AdInteractionListener listener) {
        StandIn.post(() -> listener.onAdShow(this), 0);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
