/*
 * Places native ad views on the shared "msg" layout and loads their images ahead of time.
 * loadNativeAdResource downloads every image of an ad's NativeData. Once it has as many bitmaps as
 * image URLs, it stores the list in bitmapsMap under the ADParam. rendNativeAD then picks a layout
 * by render type and sub-style. Each open method takes and removes the stored bitmaps, replaces
 * any view already shown for the same ADParam, registers the new view with the NativeData, reports
 * openSuccess or openFail, and records the view in msgMap; closing removes the view and its entry.
 */
package com.brilavan.game;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.GifBorderView;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeFullScreenView;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the per-ad state that loading, rendering and closing share; callers reach it through
 * getInstance.
 */
public class AdNativeRend {
    private final String TAG = "AdNativeRend";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AdNativeRend mAdNativeRend = null;
    /**
     * Bitmaps stored per ad by loadNativeAdResource. Each open method removes the entry as it
     * reads it, so one load feeds one render.
     */
    private HashMap<ADParam,List<Bitmap>> bitmapsMap = new HashMap<>();
    /**
     * The view currently shown for each ad, at most one per ADParam. It is used to replace a view
     * when the ad opens again and to find the view in closeAd.
     */
    private HashMap<ADParam,ViewGroup> msgMap = new HashMap<>();

    public static AdNativeRend getInstance(){
        if(mAdNativeRend == null){
            mAdNativeRend = new AdNativeRend();
        }
        return mAdNativeRend;
    }

    /**
     * 显示信息流广告
     */
    public void rendNativeAD(final NativeData nativeData, int width, int height, int x, int y) {
        if(nativeData != null){
            // A zero height means the height is derived as 16:9 of the width, using integer math,
            // so width 640 gives 360.
            if(height == 0){
                height = width * 9 / 16;
            }
            int subStyle = 0;
            ADParam adParam = nativeData.getADParam();
            // Model rendering skips the sub-style switch. Otherwise the ADParam sub-style picks
            // the layout: 0 for bottom-button, 1 for full-screen and 2 for main-picture. Any other
            // value, or a missing ADParam, falls back to bottom-button.
            if(nativeData.getRenderType().equals("model")){
                openNativeMsgWithModel(nativeData,width,height,x,y);
            }else{
                if(adParam != null){
                    subStyle = adParam.getSubstyle();
                }
                switch (subStyle) {
                    case 0:
                        openMsgWithBottomButton(nativeData,width,height,x,y);
                        break;
                    case 1:
                        openMsgFullScreenAd(nativeData,width,height,x,y);
                        break;
                    case 2:
                        openNativeMsgWithMainPicture(nativeData,width,height,x,y);
                        break;
                    default:
                        openMsgWithBottomButton(nativeData,width,height,x,y);
                        break;
                }
            }
        }
    }

    /**
     * 后台加载资源
     */
    public void loadNativeAdResource(final ADParam adParam) {
        if(adParam != null) {
            final NativeData nativeData = SDKManager.getInstance().getNativeData(adParam);
            // Only ads with image URLs start downloads. An ad without images fails here when it
            // has no NativeData, or when it has neither a media view nor model rendering.
            if (nativeData != null && nativeData.getImageList() != null && nativeData.getImageList().size() > 0) {
                final List<Bitmap> list = new ArrayList<>();
                for (String imageUrl : nativeData.getImageList()) {
                    if (imageUrl != null) {
                        // Downloads run asynchronously, so this method returns before any bitmap
                        // arrives, and the callbacks fill the shared list.
                        PictureLoader.getInstance().getPictureBitmap(SDKManager.getInstance().getApplication(), imageUrl, new PictureLoader.PictureBitmapListener() {
                            @Override
                            public void onLoadSuccess(String url, Bitmap bitmap) {
                                // Bitmaps are appended in completion order, not URL order. The
                                // list goes into bitmapsMap only when its size equals the URL
                                // count, so with three URLs it appears after the third success.
                                list.add(bitmap);
                                if (list.size() == nativeData.getImageList().size()) {
                                    bitmapsMap.put(adParam,list);
                                }
                            }

                            @Override
                            public void onLoadFail(String url, String reason) {
                                // Each failed image reports openFail on the ADParam. The list then
                                // never reaches the URL count, so this load stores no bitmaps.
                                adParam.openFail("","Picture load failed.");
                            }
                        });
                    }
                }
            } else if(nativeData == null || (nativeData.getMediaView() == null && !nativeData.getRenderType().equals("model"))){
                adParam.openFail("","NativeAd load failed.");
            }
        }
    }


    private void openNativeMsgWithMainPicture(NativeData nativeData,int width,int height,int x,int y){
        Log.i(TAG,"openNativeMsgWithMainPicture:width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
        // Reading and removing together uses up the stored bitmaps, so rendering the same ad again
        // finds none unless loadNativeAdResource has run again.
        List<Bitmap> bitmaps = bitmapsMap.get(nativeData.getADParam());
        bitmapsMap.remove(nativeData.getADParam());
        // Because && binds tighter than ||, the ad opens when it has stored bitmaps, a media view
        // or model rendering; otherwise it fails with "Not bitmap".
        if(  bitmaps != null && bitmaps.size()> 0 || nativeData.getMediaView() != null || nativeData.getRenderType().equals("model")){
            // Any view already shown for this ad is taken off screen before the new one is added;
            // the later put overwrites the msgMap entry.
            if(msgMap.get(nativeData.getADParam()) != null){
                UIConmentUtil.removeView(msgMap.get(nativeData.getADParam()));
            }
            // Outside model rendering, height is recomputed from the first bitmap's aspect ratio
            // and the passed height is ignored: a 1200x600 bitmap at width 800 gives 400. Without
            // a usable bitmap it falls back to 16:9.
            if(!nativeData.getRenderType().equals("model")){
                if(bitmaps != null && bitmaps.size() != 0 && bitmaps.get(0).getWidth() != 0){
                    height = width * bitmaps.get(0).getHeight() / bitmaps.get(0).getWidth();
                }else{
                    height = width * 9 / 16;
                }
            }
            final FrameLayout msgContainer = new FrameLayout(SDKManager.getInstance().getApplication());
            ImageView msgImageView = new ImageView(SDKManager.getInstance().getApplication());
            msgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if(bitmaps != null && bitmaps.size() > 0) {
                msgImageView.setImageBitmap(bitmaps.get(0));
                // The ImageView keeps the bitmap; clearing only empties the list that was already
                // removed from bitmapsMap.
                bitmaps.clear();
            }
            FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(width,height);
            msgContainer.addView(msgImageView,msgParams);
            // A media view, when present, is stacked above the picture at the same size and
            // centered.
            if(nativeData.getMediaView() != null){
                msgParams = new FrameLayout.LayoutParams(width,height);
                msgParams.gravity = Gravity.CENTER;
                msgContainer.addView(nativeData.getMediaView(),msgParams);
            }
            ImageView closeButton = new ImageView(SDKManager.getInstance().getApplication());
            // The close icon is looked up by name as a drawable in the app's own package.
            closeButton.setImageResource(SDKManager.getInstance().getApplication().getResources()
                    .getIdentifier("native_close", "drawable",SDKManager.getInstance().getApplication().getPackageName()));
            FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(DipUtils.dip2px(SDKManager.getInstance().getApplication(),18),DipUtils.dip2px(SDKManager.getInstance().getApplication(),18));
            closeButtonParams.topMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(),2);
            closeButtonParams.rightMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(),2);
            closeButtonParams.gravity = Gravity.TOP | Gravity.END;
            // setMargins replaces the 2dp top and right margins set just above, leaving the 18dp
            // button 5dp from the top and right edges.
            closeButtonParams.setMargins(0, DipUtils.dip2px(SDKManager.getInstance().getApplication(),5),  DipUtils.dip2px(SDKManager.getInstance().getApplication(),5), 0);
            msgContainer.addView(closeButton,closeButtonParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing removes the container and its msgMap entry and marks the ad closed
                    // through setStatusClosed, while the other layouts use
                    // setNativeDataClosedStatus.
                    UIConmentUtil.removeView(msgContainer);
                    nativeData.getADParam().setStatusClosed();
                    msgMap.remove(nativeData.getADParam());
                }
            });
            ImageView logoImageView = new ImageView(SDKManager.getInstance().getApplication());
            logoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            logoImageView.setImageBitmap(nativeData.getAdLogo());
            msgParams = new FrameLayout.LayoutParams(DipUtils.dip2px(SDKManager.getInstance().getApplication(),18),DipUtils.dip2px(SDKManager.getInstance().getApplication(),18));
            msgParams.leftMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(),2);
            msgParams.bottomMargin = DipUtils.dip2px(SDKManager.getInstance().getApplication(),2);
            msgParams.gravity = Gravity.BOTTOM | Gravity.START;
            msgContainer.addView(logoImageView,msgParams);

            // The container is positioned on the msg layout by margins at x and y, with the
            // computed size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = x;
            params.topMargin = y;
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(msgContainer);
            // Because it is added last, the border view covers the whole container and draws above
            // the picture, close button and logo.
            GifBorderView gifBorderView = new GifBorderView(SDKManager.getInstance().getApplication());
            msgContainer.addView(gifBorderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            SDKManager.getInstance().getLayout("msg").addView(msgContainer, params);
            // registerView receives the whole container as the only click view. openSuccess is
            // reported only after the view is attached and registered.
            nativeData.registerView(msgContainer, clickViews, params);
            nativeData.getADParam().openSuccess();
            msgMap.put(nativeData.getADParam(),msgContainer);
            Log.i(TAG, "openNativeMsgWithMainPicture success  id is " + nativeData.getADParam().getId());
        }else{
            Log.i(TAG, "openNativeMsgWithMainPicture openFail " + nativeData.getADParam().getParams().toString());
            nativeData.getADParam().openFail("","Not bitmap");
        }
    }

    /**
     * Model rendering adds no child views here: an empty container at the caller's size and
     * position goes to registerView as both root and click view.
     */
    private void openNativeMsgWithModel(NativeData nativeData,int width,int height,int x,int y){
        if(nativeData.getRenderType().equals("model")){
            if(msgMap.get(nativeData.getADParam()) != null){
                UIConmentUtil.removeView(msgMap.get(nativeData.getADParam()));
            }
            Application application = SDKManager.getInstance().getApplication();
            final FrameLayout container = new FrameLayout(application);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = x;
            params.topMargin = y;
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(container);
            SDKManager.getInstance().getLayout("msg").addView(container, params);
            nativeData.registerView(container, clickViews, params);
            msgMap.put(nativeData.getADParam(),container);
            nativeData.getADParam().openSuccess();
        }else{
            Log.i(TAG, "openNativeMsgWithModel openFail " + nativeData.getADParam().getParams().toString());
            nativeData.getADParam().openFail("","openNativeMsgWithModel open fail");
        }
    }

    private void openMsgWithBottomButton(final NativeData nativeData, int width, int height, int x, int y) {
        Log.i(TAG,"openMsgWithBottomButton1:width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
        // Unlike the main-picture path, the old view is removed before the bitmaps are checked, so
        // a failed re-open leaves nothing shown for this ad.
        if(msgMap.get(nativeData.getADParam()) != null){
            UIConmentUtil.removeView(msgMap.get(nativeData.getADParam()));
        }
        final List<Bitmap> bitmaps = bitmapsMap.get(nativeData.getADParam());
        bitmapsMap.remove(nativeData.getADParam());
        if( (bitmaps != null && bitmaps.size()> 0) || nativeData.getMediaView() != null){
            final NativeMsgView mMsgView = new NativeMsgView(SDKManager.getInstance().getApplication());
            Size windowSize = DeviceUtil.getDisplaySize(SDKManager.getInstance().getCurrentActivity());
            // When y plus width passes the display height, width shrinks to the remaining height
            // and x is recentered horizontally. On a 1080x1920 display with y 1500 and width 600,
            // width becomes 420 and x becomes 330.
            if(y + width > windowSize.getHeight()){
                width = windowSize.getHeight() - y;
                x = (windowSize.getWidth()-width)/2;
            }
            Log.i(TAG,"openMsgWithBottomButton2:width=" + width + ",height=" + height + ",x=" + x + ",y=" + y + ",windowWith=" + windowSize.getWidth() + ",windowHeight=" + windowSize.getHeight());
            // The final geometry is written into the ad's own parameter map before renderView is
            // called with that same ADParam.
            HashMap<String,String> params = nativeData.getADParam().getParams();
            params.put("width",String.valueOf(width));
            params.put("height",String.valueOf(height));
            params.put("x",String.valueOf(x));
            params.put("y",String.valueOf(y));
            mMsgView.renderView(nativeData,nativeData.getADParam(),bitmaps);
            mMsgView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
                @Override
                public void closeClicked() {
                    UIConmentUtil.removeView(mMsgView);
                    nativeData.getADParam().setNativeDataClosedStatus();
                    msgMap.remove(nativeData.getADParam());
                }
            });
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(mMsgView);
            // The view is added with its own layout params as they stand after renderView, and the
            // same params go to registerView.
            SDKManager.getInstance().getLayout("msg").addView(mMsgView, mMsgView.getLayoutParams());
            nativeData.registerView(mMsgView, clickViews, mMsgView.getLayoutParams());
            nativeData.getADParam().openSuccess();
            msgMap.put(nativeData.getADParam(),mMsgView);
        }else{
            nativeData.getADParam().openFail("","Bitmap is null");
        }
    }

    private void openMsgFullScreenAd(final NativeData nativeData, int width, int height, int x, int y) {
        Log.i(TAG,"openMsgWithBottomButton:width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
        if(msgMap.get(nativeData.getADParam()) != null){
            UIConmentUtil.removeView(msgMap.get(nativeData.getADParam()));
        }
        final List<Bitmap> bitmaps = bitmapsMap.get(nativeData.getADParam());
        bitmapsMap.remove(nativeData.getADParam());
        if((bitmaps != null && bitmaps.size()> 0) || nativeData.getMediaView() != null){
            final NativeFullScreenView fullScreenView = new NativeFullScreenView(SDKManager.getInstance().getApplication());
            // Only the first stored bitmap is used; when there is only a media view, renderView
            // gets null.
            if(bitmaps != null && bitmaps.size() > 0) {
                fullScreenView.renderView(nativeData, bitmaps.get(0));
            }else{
                fullScreenView.renderView(nativeData, null);
            }
            // Full-screen ignores width, height, x and y and fills the msg layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(fullScreenView);
            SDKManager.getInstance().getLayout("msg").addView(fullScreenView, params);
            nativeData.registerView(fullScreenView, clickViews, params);
            nativeData.getADParam().openSuccess();
            // The close listener is set after openSuccess; closing removes the view and its msgMap
            // entry and marks the ad closed.
            fullScreenView.setClickCloseListener(new NativeFullScreenView.CloseClickListener() {
                @Override
                public void closeClicked() {
                    UIConmentUtil.removeView(fullScreenView);
                    nativeData.getADParam().setNativeDataClosedStatus();
                    msgMap.remove(nativeData.getADParam());
                }
            });
            msgMap.put(nativeData.getADParam(),fullScreenView);
        }else{
            nativeData.getADParam().openFail("","Bitmap is null");
        }
    }

    public void closeAd(String positionName){
        // Closes only the first ad found with a matching position name, and does nothing when none
        // matches. The break right after msgMap.remove stops iteration over the key set that was
        // just changed.
        for( ADParam adParam : msgMap.keySet()){
            if(adParam.getPositionName().equals(positionName)){
                UIConmentUtil.removeView(msgMap.get(adParam));
                msgMap.remove(adParam);
                adParam.setNativeDataClosedStatus();
                break;
            }
        }
    }

}
