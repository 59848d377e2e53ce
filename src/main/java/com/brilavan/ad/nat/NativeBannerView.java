package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;

/**
 * A banner strip: icon, title and description, button, ad logo, close. The caller sizes it.
 */
public class NativeBannerView extends LinearLayout {
    private static final String TAG = "NativeBannerView";

    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativeBannerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    /**
     * The two flags are always false at the callers and change nothing here.
     */
    public void renderView(NativeData data, boolean option1, boolean option2) {
        Context context = getContext();
        int margin = DipUtils.dip2px(context, 5);

        ImageView icon = NativeViewParts.picture(context, "icon", ImageView.ScaleType.FIT_XY);
        int iconSize = DipUtils.dip2px(context, 40);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMargins(margin, 0, margin, 0);
        addView(icon, iconParams);
        NativeViewParts.load(icon, data.getIconBitmapUrl(), TAG);

        TextView button = NativeViewParts.addTextsAndButton(this, data, 14, 12, 13, false, margin);
        ((LayoutParams) button.getLayoutParams()).setMargins(margin, 0, margin, 0);

        int logoSize = DipUtils.dip2px(context, 18);
        addView(NativeViewParts.logo(context, data), new LayoutParams(logoSize, logoSize));

        TextView close = NativeViewParts.close(context, 14, v -> {
            if (closeClickListener != null) {
                closeClickListener.closeClicked();
            }
        });
        int closeSize = DipUtils.dip2px(context, 24);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.setMargins(margin, 0, margin, 0);
        addView(close, closeParams);
    }
}
