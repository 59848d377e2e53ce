package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;

import java.util.List;

/**
 * A message ad placed by the ADParam values "width", "height", "x" and "y", kept as its own
 * FrameLayout.LayoutParams for the caller to add it with. Shows the media view for a "video" ad,
 * with the first image as its cover while the video is not playing.
 */
public class NativeMsgView extends FrameLayout {
    private static final String TAG = "NativeMsgView";

    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativeMsgView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    public void renderView(NativeData data, ADParam param) {
        renderView(data, param, null);
    }

    public void renderView(final NativeData data, ADParam param, List<Bitmap> bitmaps) {
        Context context = getContext();
        int margin = DipUtils.dip2px(context, 5);

        // An empty or missing size wraps the content; an empty place is 0.
        LayoutParams params = new LayoutParams(intValue(param, "width", LayoutParams.WRAP_CONTENT),
                intValue(param, "height", LayoutParams.WRAP_CONTENT));
        params.leftMargin = intValue(param, "x", 0);
        params.topMargin = intValue(param, "y", 0);
        setLayoutParams(params);

        if ("video".equals(data.getRenderType()) && data.getMediaView() != null) {
            // The same media view may still sit in an earlier view of this ad.
            UIConmentUtil.removeView(data.getMediaView());
            LayoutParams mediaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mediaParams.gravity = Gravity.CENTER;
            addView(data.getMediaView(), mediaParams);
        }

        final ImageView cover = new ImageView(context);
        cover.setContentDescription("image");
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (bitmaps != null && !bitmaps.isEmpty()) {
            cover.setImageBitmap(bitmaps.get(0));
        } else if (data.getImageList() != null && !data.getImageList().isEmpty()) {
            PictureLoader.getInstance().getPictureBitmap(context, data.getImageList().get(0), new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    cover.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFail(String url, String reason) {
                    Log.e(TAG, "image load failed: " + reason);
                }
            });
        }

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0xB0000000);
        bottom.setPadding(margin, margin, margin, margin);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = text(context, data.getTittle(), 14, Color.WHITE, "title");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        texts.addView(text(context, data.getDesc(), 12, 0xFFDDDDDD, "desc"));
        bottom.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final TextView button = text(context, data.getButtonText(), 13, Color.WHITE, "button");
        button.setBackgroundColor(0xFF1E88E5);
        button.setPadding(margin * 2, margin, margin * 2, margin);
        bottom.addView(button);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottom, bottomParams);

        ImageView logo = new ImageView(context);
        logo.setContentDescription("logo");
        logo.setImageBitmap(data.getAdLogo());
        int logoSize = DipUtils.dip2px(context, 18);
        LayoutParams logoParams = new LayoutParams(logoSize, logoSize);
        logoParams.gravity = Gravity.TOP | Gravity.START;
        logoParams.setMargins(margin, margin, 0, 0);
        addView(logo, logoParams);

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
        closeParams.gravity = Gravity.TOP | Gravity.END;
        closeParams.setMargins(0, margin, margin, 0);
        addView(close, closeParams);

        data.setDownloadListener(new NativeData.DownloadListener() {
            @Override
            public void downloadActive(int percent) {
                button.setText(percent + "%");
            }

            @Override
            public void downloadFailed(int errorCode, String errorMsg) {
                button.setText(data.getButtonText());
            }

            @Override
            public void downloadFinished() {
                button.setText("Install");
            }

            @Override
            public void appInstalled() {
                button.setText("Open");
            }
        });
        data.setMediaListener(new NativeData.MediaListener() {
            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoError(int errorCode, String errorMsg) {
                cover.setVisibility(VISIBLE);
            }

            @Override
            public void onVideoAdStartPlay() {
                cover.setVisibility(GONE);
            }

            @Override
            public void onVideoAdPaused() {
            }

            @Override
            public void onVideoAdContinuePlay() {
                cover.setVisibility(GONE);
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete() {
                cover.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Typed as FrameLayout.LayoutParams, which callers pass on to registerView. Its parents are
     * always FrameLayouts.
     */
    @Override
    public LayoutParams getLayoutParams() {
        return (LayoutParams) super.getLayoutParams();
    }

    private static int intValue(ADParam param, String key, int defaultValue) {
        String value = param.getValue(key);
        return value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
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
