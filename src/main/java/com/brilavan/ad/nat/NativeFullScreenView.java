package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;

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
            ImageView image = NativeViewParts.picture(context, "image", ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(bitmap);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (data.getMediaView() != null) {
            NativeViewParts.addMediaView(this, data.getMediaView());
        }

        NativeViewParts.addBottomBar(this, data, 18, 14, 16, margin);
        NativeViewParts.addTopStart(this, NativeViewParts.logo(context, data), DipUtils.dip2px(context, 24), margin);
        TextView close = NativeViewParts.close(context, 18, v -> {
            if (closeClickListener != null) {
                closeClickListener.closeClicked();
            }
        });
        NativeViewParts.addTopEnd(this, close, DipUtils.dip2px(context, 32), margin);
    }
}
