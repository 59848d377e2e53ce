/*
 * Shows a native feed ad as a full-screen splash and reports the outcome on its ADParam.
 * loadSplash downloads the ad's first image. On success, initViews inflates and attaches the
 * splash layout and starts the countdown, and renderSplash fills in the image and registers the
 * layout with the SDK. The splash ends when the countdown finishes or the countdown view is
 * clicked, both through closeSplash, which reports the result and detaches the layout. A non-null
 * mRootLayout marks a splash on screen, and no second one is built until it is closed.
 */
package app.headline.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.HeadlineNativeAD.TTCountDownView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.mediation.ad.headline.R;

public class HeadlineNativeSplash {
    /**
     * Set by the constructor, so getInstance returns the most recently constructed object.
     */
    private static HeadlineNativeSplash sInstance;
    private String mLogTag = "HeadlineMessageSplash";
    //开屏
    private TTCountDownView mCountDownView = null;
    private ImageView mLandscapeImage;      //横版大图信息流广告
    private ImageView mVerticalImage;       //竖版大图信息流广告
    private ImageView mCheckImmediatelyImage;
    private ImageView mAppIconView;
    private TextView mAppNameView;
    private RelativeLayout mBackgroundLayout;
    private RelativeLayout mRootLayout;
    /**
     * The param for the splash on screen, set only after the views are built. When it is null,
     * events go to splashTrack with mAdCode instead.
     */
    private ADParam mParam = null;
    /**
     * True while the ad counts as shown. Its value is passed to closeSplash when the countdown
     * view is clicked.
     */
    public boolean mShowing = false;
    private boolean mLoading;
    private String mAdCode;
    /**
     * Screen orientation captured when the views are built. renderSplash uses it to choose the
     * layout.
     */
    private boolean mPortrait;

    public HeadlineNativeSplash () {
        sInstance = this;
    }

    public static HeadlineNativeSplash getInstance(){
        if(sInstance == null){
            new HeadlineNativeSplash();
        }
        return sInstance;
    }

    private boolean initViews(Activity activity, ADContainer adContainer) {
        // An existing root layout means a splash is already up, so nothing is built and the caller
        // reports failure.
        if (mRootLayout != null) {
            return false;
        }
        mPortrait = UIConmentUtil.isScreenPortrait(activity);
        mRootLayout = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.tt_native_splash, null);
        if(adContainer != null){
            // The layout goes into the container when one is given, otherwise over the activity's
            // content at full size.
            adContainer.addADView(mRootLayout, "splash");
        }else{
            activity.addContentView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mBackgroundLayout = mRootLayout.findViewById(R.id.tt_native_splash_bg);
        mCountDownView = mRootLayout.findViewById(R.id.countDownView);
        mLandscapeImage = mRootLayout.findViewById(R.id.img_landscape_big);
        mVerticalImage = mRootLayout.findViewById(R.id.img_vertical_big);
        mCheckImmediatelyImage = mRootLayout.findViewById(R.id.img_check_immediately);
        mAppIconView = mRootLayout.findViewById(R.id.img_app_icon);
        mAppNameView = mRootLayout.findViewById(R.id.tv_app_name);
        mCountDownView.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener() {
            @Override
            public void onFinishCount() {
                Log.d(mLogTag, "Countdown time finish");
                // A finished countdown counts as a successful show.
                closeSplash(true);
            }

            @Override
            public void onStartCount() {
                Log.d(mLogTag,"Start time Count");
            }
        });
        bindClickListener();
        // The countdown starts here, and renderSplash starts it again after the image is set.
        mCountDownView.startCountDown();
        mCountDownView.bringToFront();
        return true;
    }

    /**
     * Reads the label of the activity's own package from the package manager.
     */
    private String loadAppName(Activity activity) {
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            pm = activity.getPackageManager();
            applicationInfo = pm.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return pm.getApplicationLabel(applicationInfo).toString();
    }

    /**
     * Icons that are not BitmapDrawables (adaptive, vector, layer) are drawn onto an ARGB_8888
     * bitmap at their intrinsic size. A BitmapDrawable gives its own bitmap.
     */
    private Bitmap loadAppIcon(Activity activity) {

        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            pm = activity.getPackageManager();
            applicationInfo = pm.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        Drawable drawable = pm.getApplicationIcon(applicationInfo);
        Bitmap bitmap = null;
        if (!(drawable instanceof BitmapDrawable)) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } else {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        return bitmap;

    }

    /**
     * Marks the splash as shown and reports the show on the param, or tracks it under the splash
     * ad code when there is no param.
     */
    private void notifyShown(ADParam adParam){
        Log.d(mLogTag, "showAD");
        mShowing = true;
        if(adParam != null){
            adParam.onADShow();
        }else{
            ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, mAdCode);
        }

    }

    /**
     * Reports a click the same way notifyShown reports a show.
     */
    private void notifyClicked(ADParam adParam){
        Log.d(mLogTag, "clickedAD");
        if(adParam != null){
            adParam.onClicked();
        }else{
            ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, mAdCode);
        }
    }

    private void renderSplash(Activity thisActivity, TTFeedAd ttFeedAd, final Bitmap appAdImg) {
        // Nothing is rendered once closeSplash has cleared the root layout.
        if (mRootLayout == null) {
            return;
        }
        mCountDownView.startCountDown();
        mCountDownView.bringToFront();
        // A portrait screen with an image that is not taller than it is wide gets the centred
        // layout over a background. Landscape screens and tall images go to the landscape image
        // view.
        if (mPortrait && appAdImg.getHeight() > appAdImg.getWidth() == false) {
            // The background drawable is looked up by name in the app's resources. getIdentifier
            // returns 0 when it is absent.
            int resId = thisActivity.getResources().getIdentifier("vigame_splash_bg", "drawable", thisActivity.getPackageName());
            mRootLayout.setBackgroundResource(resId);
            WindowManager windowManager = thisActivity.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            // The image is drawn at 90% of the screen width with its aspect ratio kept, in integer
            // pixels: a width of 1080 gives 972, and a 690x388 image becomes 388*972/690 = 546
            // high.
            int width = outMetrics.widthPixels * 9/10;
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(width, appAdImg.getHeight() * width / appAdImg.getWidth());
            vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVerticalImage.setLayoutParams(vlp);
            mVerticalImage.setImageBitmap(appAdImg);
            mCheckImmediatelyImage.setVisibility(View.VISIBLE);
            //应用程序名称和icon请在这里设置
            mAppIconView.setImageBitmap(loadAppIcon(thisActivity));
            mAppNameView.setText(loadAppName(thisActivity));
        } else {
            mLandscapeImage.setImageBitmap(appAdImg);
        }

        // The background layout is hidden once the ad content is in place.
        mBackgroundLayout.setVisibility(View.INVISIBLE);
        // The whole root layout is registered as both container and click view, so any tap on the
        // splash counts as an ad click.
        ttFeedAd.registerViewForInteraction(mRootLayout, mRootLayout, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                //广告点击事件回调
                notifyClicked(mParam);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                //广告点击事件回调
                notifyClicked(mParam);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                notifyShown(mParam);
            }
        });
    }

    /**
     * With a param, true reports open success and false reports open failure, and the param is
     * then closed. Without a param, LOADFAIL is tracked whatever the result. The root is detached
     * and nulled so the next initViews can build again.
     */
    private void closeSplash(boolean result) {
        if(mParam != null){
            if (result) {
                mParam.openSuccess();
            } else {
                mParam.openFail("","");
            }
            mParam.setStatusClosed();
        }else{
            ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, mAdCode);
        }
        mShowing = false;

        if(mRootLayout != null){
            ViewGroup root = (ViewGroup) mRootLayout.getParent();
            if (root != null) {
                root.removeView(mRootLayout);
            }
            this.mRootLayout =null;
        }

    }

    private void bindClickListener() {
        mCountDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the countdown view counts as success only if the ad has been marked
                // shown.
                closeSplash(mShowing);
            }
        });
    }

    void loadSplash(final ADContainer adContainer, ADParam adParam, NativeAdData nativeAdData){
        // The self-show event fires before the image is fetched. adContainer must be non-null, and
        // the ad data must be a TTFeedAd with at least one image URL.
        adParam.onSelfShow();
        final TTFeedAd ttFeedAd = (TTFeedAd) nativeAdData.getData();
        PictureLoader.getInstance().getPictureBitmap(adContainer.getActivity(), nativeAdData.getImageList().get(0), new PictureLoader.PictureBitmapListener() {
            @Override
            public void onLoadFail(String url, String errinfo) {
                // A failed download reports open failure without closing the param.
                adParam.openFail("", "Bitmap load failed");
            }

            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                // The param and both flags are set only when the views were built. Otherwise this
                // param is failed and closed, and any splash already on screen is left untouched.
                if(initViews(adContainer.getActivity(), adContainer)){
                    mParam = adParam;
                    mLoading = false;
                    mShowing = true;
                    renderSplash(adContainer.getActivity(),ttFeedAd ,bitmap);
                }else{
                    adParam.openFail("","Native splash open failed,init failed");
                    adParam.setStatusClosed();
                }
            }
        });
    }
}
