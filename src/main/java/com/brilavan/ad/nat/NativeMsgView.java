package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.DipUtils;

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
            NativeViewParts.addMediaView(this, data.getMediaView());
        }

        final ImageView cover = NativeViewParts.picture(context, "image", ImageView.ScaleType.FIT_XY);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (bitmaps != null && !bitmaps.isEmpty()) {
            cover.setImageBitmap(bitmaps.get(0));
        } else {
            NativeViewParts.loadFirstImage(cover, data, TAG);
        }

        final TextView button = NativeViewParts.addBottomBar(this, data, 14, 12, 13, margin);
        NativeViewParts.addTopStart(this, NativeViewParts.logo(context, data), DipUtils.dip2px(context, 18), margin);
        TextView close = NativeViewParts.close(context, 14, v -> {
            if (closeClickListener != null) {
                closeClickListener.closeClicked();
            }
        });
        NativeViewParts.addTopEnd(this, close, DipUtils.dip2px(context, 24), margin);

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
}
