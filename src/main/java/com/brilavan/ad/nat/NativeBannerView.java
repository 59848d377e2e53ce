package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.img.PictureLoader;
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

        final ImageView icon = new ImageView(context);
        icon.setContentDescription("icon");
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = DipUtils.dip2px(context, 40);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMargins(margin, 0, margin, 0);
        addView(icon, iconParams);
        PictureLoader.getInstance().getPictureBitmap(context, data.getIconBitmapUrl(), new PictureLoader.PictureBitmapListener() {
            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                icon.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFail(String url, String reason) {
                Log.e(TAG, "icon load failed: " + reason);
            }
        });

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView title = text(context, data.getTittle(), 14, Color.BLACK, "title");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        texts.addView(text(context, data.getDesc(), 12, Color.DKGRAY, "desc"));
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView button = text(context, data.getButtonText(), 13, Color.WHITE, "button");
        button.setBackgroundColor(0xFF1E88E5);
        button.setPadding(margin * 2, margin, margin * 2, margin);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(margin, 0, margin, 0);
        addView(button, buttonParams);

        ImageView logo = new ImageView(context);
        logo.setContentDescription("logo");
        logo.setImageBitmap(data.getAdLogo());
        int logoSize = DipUtils.dip2px(context, 18);
        addView(logo, new LayoutParams(logoSize, logoSize));

        TextView close = text(context, "X", 14, Color.WHITE, "close");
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
        int closeSize = DipUtils.dip2px(context, 24);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.setMargins(margin, 0, margin, 0);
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
