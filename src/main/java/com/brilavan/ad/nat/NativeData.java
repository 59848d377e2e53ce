package com.brilavan.ad.nat;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/**
 * What a loaded native ad offers a view. The adapter fills it; the view that shows it registers
 * its click views and sets the media and download listeners.
 */
public class NativeData {

    public interface RegisterListener {
        void registerAd(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    public interface MediaListener {
        void onVideoLoad();

        void onVideoError(int errorCode, String errorMsg);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    public interface DownloadListener {
        void downloadActive(int percent);

        void downloadFailed(int errorCode, String errorMsg);

        void downloadFinished();

        void appInstalled();
    }

    protected ADParam adParam;
    protected String renderType = "";
    protected List<String> imageList;
    protected View mediaView;
    protected Bitmap adLogo;
    protected String tittle;
    protected String desc;
    protected String buttonText;
    protected String iconBitmapUrl;
    protected RegisterListener registerListener;
    private MediaListener mediaListener;
    private DownloadListener downloadListener;

    public ADParam getADParam() {
        return adParam;
    }

    public String getRenderType() {
        return renderType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public View getMediaView() {
        return mediaView;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public String getTittle() {
        return tittle;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconBitmapUrl() {
        return iconBitmapUrl;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Hands the shown view on to the adapter, which registers it with its SDK.
     */
    public void registerView(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (registerListener != null) {
            registerListener.registerAd(container, clickViews, layoutParams);
        }
    }
}
