package com.brilavan.ad.nat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;

/**
 * An interstitial card of the given size, centred over a dimmed full-screen backdrop. renderView
 * puts it on its activity; close takes it off again.
 */
public class NativePlaqueView extends FrameLayout {
    private static final String TAG = "NativePlaqueView";

    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativePlaqueView(Context activityContext) {
        super(activityContext);
        setBackgroundColor(0x99000000);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    public void renderView(NativeData data, int width, int height) {
        Context context = getContext();
        int margin = DipUtils.dip2px(context, 5);

        FrameLayout card = new FrameLayout(context);
        card.setBackgroundColor(Color.WHITE);
        LayoutParams cardParams = new LayoutParams(width, height);
        cardParams.gravity = Gravity.CENTER;
        addView(card, cardParams);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        card.addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout imageArea = new FrameLayout(context);
        column.addView(imageArea, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        ImageView image = NativeViewParts.picture(context, "image", ImageView.ScaleType.FIT_XY);
        imageArea.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        NativeViewParts.loadFirstImage(image, data, TAG);
        int logoSize = DipUtils.dip2px(context, 18);
        LayoutParams logoParams = new LayoutParams(logoSize, logoSize);
        logoParams.gravity = Gravity.BOTTOM | Gravity.START;
        imageArea.addView(NativeViewParts.logo(context, data), logoParams);

        LinearLayout bottom = NativeViewParts.row(context);
        bottom.setPadding(margin, 0, margin, 0);
        column.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DipUtils.dip2px(context, 52)));
        NativeViewParts.addTextsAndButton(bottom, data, 15, 12, 14, false, margin);

        TextView close = NativeViewParts.close(context, 14, v -> {
            UIConmentUtil.removeView(this);
            if (closeClickListener != null) {
                closeClickListener.closeClicked();
            }
        });
        NativeViewParts.addTopEnd(card, close, DipUtils.dip2px(context, 24), margin);

        // Its callers never add it: the plaque puts itself on its activity.
        ((Activity) context).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
