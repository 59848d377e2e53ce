// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * getSplashView() is a full-size view with a "skip" control. Once the listener is set and the view is attached
 * to a window, onAdShow is posted and onAdTimeOver follows 5 s later unless "skip" (onAdSkip) came first;
 * a click on the view reports onAdClicked. A view that leaves its window ends without a callback.
 */
public class TTSplashAd {
    private final Context context;
    private final String code;
    private View view;
    private AdInteractionListener listener;
    private boolean started;
    private boolean ended;

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        code = slot.codeId;
    }

    public View getSplashView() {
        if (view == null) {
            FrameLayout root = new FrameLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.setBackgroundColor(StandIn.VIEW_COLOR);
            root.addView(StandIn.control(context, "Splash of " + code, "title"), StandIn.at(Gravity.CENTER));
            TextView skip = StandIn.control(context, "Skip", "skip");
            skip.setOnClickListener(x -> end(true));
            root.addView(skip, StandIn.at(Gravity.TOP | Gravity.END));
            root.setOnClickListener(x -> {
                if (listener != null) listener.onAdClicked(x, StandIn.interactionType(code));
            });
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View x) {
                    start();
                }

                @Override
                public void onViewDetachedFromWindow(View x) {
                    ended = true;
                }
            });
            view = root;
        }
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        start();
    }

    private void start() {
        if (started || listener == null || view == null || !view.isAttachedToWindow()) return;
        started = true;
        StandIn.post(() -> listener.onAdShow(view, StandIn.interactionType(code)), 0);
        StandIn.post(() -> end(false), StandIn.SPLASH_MS);
    }

    private void end(boolean skipped) {
        if (ended || listener == null) return;
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
