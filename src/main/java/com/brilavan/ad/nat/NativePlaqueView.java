package com.brilavan.ad.nat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.core.common.img.PictureLoader;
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
        final ImageView image = new ImageView(context);
        image.setContentDescription("image");
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        imageArea.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (data.getImageList() != null && !data.getImageList().isEmpty()) {
            PictureLoader.getInstance().getPictureBitmap(context, data.getImageList().get(0), new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    image.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFail(String url, String reason) {
                    Log.e(TAG, "image load failed: " + reason);
                }
            });
        }
        ImageView logo = new ImageView(context);
        logo.setContentDescription("logo");
        logo.setImageBitmap(data.getAdLogo());
        int logoSize = DipUtils.dip2px(context, 18);
        LayoutParams logoParams = new LayoutParams(logoSize, logoSize);
        logoParams.gravity = Gravity.BOTTOM | Gravity.START;
        imageArea.addView(logo, logoParams);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(margin, 0, margin, 0);
        column.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DipUtils.dip2px(context, 52)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = text(context, data.getTittle(), 15, Color.BLACK, "title");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        texts.addView(text(context, data.getDesc(), 12, Color.DKGRAY, "desc"));
        bottom.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView button = text(context, data.getButtonText(), 14, Color.WHITE, "button");
        button.setBackgroundColor(0xFF1E88E5);
        button.setPadding(margin * 2, margin, margin * 2, margin);
        bottom.addView(button);

        TextView close = text(context, "X", 14, Color.WHITE, "close");
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(0x80000000);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIConmentUtil.removeView(NativePlaqueView.this);
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        });
        int closeSize = DipUtils.dip2px(context, 24);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP | Gravity.END;
        closeParams.setMargins(0, margin, margin, 0);
        card.addView(close, closeParams);

        // Its callers never add it: the plaque puts itself on its activity.
        ((Activity) context).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
