package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;

/**
 * A full-screen ad: the bitmap (or the media view when there is none) filling the view, with
 * title, description, button, logo and close. The caller makes it fill its parent.
 */
public class NativeFullScreenView extends FrameLayout {

    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativeFullScreenView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    public void renderView(NativeData data, Bitmap bitmap) {
        Context context = getContext();
        int margin = DipUtils.dip2px(context, 8);

        if (bitmap != null) {
            ImageView image = new ImageView(context);
            image.setContentDescription("image");
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(bitmap);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (data.getMediaView() != null) {
            // The same media view may still sit in an earlier view of this ad.
            UIConmentUtil.removeView(data.getMediaView());
            LayoutParams mediaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mediaParams.gravity = Gravity.CENTER;
            addView(data.getMediaView(), mediaParams);
        }

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0xB0000000);
        bottom.setPadding(margin, margin, margin, margin);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = text(context, data.getTittle(), 18, Color.WHITE, "title");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        texts.addView(text(context, data.getDesc(), 14, 0xFFDDDDDD, "desc"));
        bottom.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView button = text(context, data.getButtonText(), 16, Color.WHITE, "button");
        button.setBackgroundColor(0xFF1E88E5);
        button.setPadding(margin * 2, margin, margin * 2, margin);
        bottom.addView(button);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottom, bottomParams);

        ImageView logo = new ImageView(context);
        logo.setContentDescription("logo");
        logo.setImageBitmap(data.getAdLogo());
        int logoSize = DipUtils.dip2px(context, 24);
        LayoutParams logoParams = new LayoutParams(logoSize, logoSize);
        logoParams.gravity = Gravity.TOP | Gravity.START;
        logoParams.setMargins(margin, margin, 0, 0);
        addView(logo, logoParams);

        TextView close = text(context, "X", 18, Color.WHITE, "close");
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(0x80000000);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        });
        int closeSize = DipUtils.dip2px(context, 32);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.END;
        closeParams.setMargins(0, margin, margin, 0);
        addView(close, closeParams);
    }

    private static TextView text(Context context, String text, float sizeSp, int color, String description) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setContentDescription(description);
        return view;
    }
}
