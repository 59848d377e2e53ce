// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An express ad of the slot's express size in dp (width 320 when none, height width * 0.56 when 0). render()
 * posts onRenderSuccess with a plain view of that size carrying a "close" control. onAdShow is posted the
 * first time the view is attached to a window (at once for showInteractionExpressAd); a click on the view
 * reports onAdClicked.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final String code;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike dislike;
    private View view;
    private Dialog dialog;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        code = slot.codeId;
        width = slot.expressWidth > 0 ? slot.expressWidth : 320;
        height = slot.expressHeight > 0 ? slot.expressHeight : Math.round(width * 0.56f);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        final View v = view();
        StandIn.post(() -> {
            if (listener != null) listener.onRenderSuccess(v, width, height);
        }, 0);
    }

    /** The "close" control shows this dislike dialog; in an interstitial a reason or refuse also dismisses it. */
    public void setDislikeCallback(Activity activity, final TTAdDislike.DislikeInteractionCallback callback) {
        dislike = new TTAdDislike(activity);
        dislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                callback.onSelected(position, value);
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onRefuse() {
                callback.onRefuse();
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    /**
     * Shows the view in a Dialog, onAdShow at once. Its "close" control still shows the dislike dialog; any
     * closing of this dialog (back, cancel, dismiss) reports onAdDismiss.
     */
    public void showInteractionExpressAd(Activity activity) {
        final View v = view();
        final Dialog shownDialog = new Dialog(activity);
        shownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        root.addView(v, StandIn.at(Gravity.CENTER));
        shownDialog.setContentView(root);
        shownDialog.setOnDismissListener(d -> {
            dialog = null;
            root.removeView(v);
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
        dialog = shownDialog;
        shownDialog.show();
        show();
    }

    private void show() {
        if (!shown && listener != null) {
            shown = true;
            listener.onAdShow(view, StandIn.interactionType(code));
        }
    }

    private View view() {
        if (view == null) {
            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout root = new FrameLayout(context);
            root.setMinimumWidth(Math.round(width * density));
            root.setMinimumHeight(Math.round(height * density));
            root.setBackgroundColor(StandIn.VIEW_COLOR);
            root.addView(StandIn.control(context, "Ad of " + code, "title"), StandIn.at(Gravity.CENTER));
            TextView close = StandIn.control(context, "X", "close");
            close.setOnClickListener(x -> {
                if (dislike != null) dislike.showDislikeDialog();
            });
            root.addView(close, StandIn.at(Gravity.TOP | Gravity.END));
            root.setOnClickListener(x -> {
                if (listener != null) listener.onAdClicked(x, StandIn.interactionType(code));
            });
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View x) {
                    StandIn.post(TTNativeExpressAd.this::show, 0);
                }

                @Override
                public void onViewDetachedFromWindow(View x) {
                }
            });
            view = root;
        }
        return view;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
