/*
 * Shows a native splash ad in its own inflated layout, either for an ad the caller already loaded
 * (showNativeSplash, reporting to an ADParam) or by loading one itself (openSplash, tracking by
 * codeId through ADParam.splashTrack). initView builds the layout and starts the countdown. The
 * ad's first image is fetched as a bitmap, and renderAd places it and registers the layout for
 * clicks and impressions. rootLayout marks a splash as live: load and picture callbacks compare
 * the root they captured against it. notifyResult is the single exit, and through dismiss it
 * clears rootLayout so the next splash can be built.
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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.HeadlineNativeAD.TTCountDownView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.mediation.ad.headline.R;

import java.util.List;

public class HeadlineNativeSplash2 {

    private String logTag = "HeadlineNativeSplash";

    /**
     * Holds the most recently constructed object, because the constructor overwrites it;
     * getInstance creates one only when none exists yet.
     */
    private static HeadlineNativeSplash2 instance;

    private TTCountDownView countDownView = null;
    private RelativeLayout rootLayout;
    private RelativeLayout bgLayout;
    private ImageView verticalImage;
    private ImageView landscapeImage;
    private ImageView checkImmediatelyImage;
    private ImageView appIconView;
    private TextView appNameView;
    //保存是否是竖版
    private boolean portrait;

    private ADParam adParam = null;
    private String codeId;
    /**
     * Set to true as soon as a layout is built and again on onAdShow, then reset by dismiss. While
     * a layout is up, a countdown click therefore passes true to notifyResult and is reported as
     * success.
     */
    public boolean adShowing = false;

    public HeadlineNativeSplash2() {
        instance = this;
    }

    /**
     * Inflates and attaches the layout once. It returns false while rootLayout is non-null, so a
     * second splash is refused until dismiss clears it. With no container, the layout fills the
     * activity content.
     */
    private boolean initView(Activity activity, ADContainer container) {
        if(rootLayout != null){
            return false;
        }
        // Read once for each splash. It picks the requested image size in loadNativeAd and the
        // layout branch in renderAd.
        portrait = UIConmentUtil.isScreenPortrait(activity);

        // Inflated without a parent, so the layout is attached only by one of the two branches
        // below.
        rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.tt_native_splash, null);

        if (container != null) {
            container.addADView(rootLayout, "splash");
        } else {
            activity.addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bgLayout = rootLayout.findViewById(R.id.tt_native_splash_bg);

        countDownView = rootLayout.findViewById(R.id.countDownView);

        landscapeImage = rootLayout.findViewById(R.id.img_landscape_big);
        verticalImage = rootLayout.findViewById(R.id.img_vertical_big);
        checkImmediatelyImage = rootLayout.findViewById(R.id.img_check_immediately);
        appIconView = rootLayout.findViewById(R.id.img_app_icon);

        appNameView = rootLayout.findViewById(R.id.tv_app_name);

        // The end of the countdown counts as a normal finish: notifyResult(true) reports success
        // and removes the layout.
        countDownView.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener() {
            @Override
            public void onFinishCount() {
                Log.d(logTag, "Countdown time finish");
                notifyResult(true);
            }

            @Override
            public void onStartCount() {
                Log.d(logTag, "Start time Count");
            }
        });

        setCountDownClickListener();

        // The countdown runs while the ad is still loading. If it ends before renderAd,
        // notifyResult(true) still runs, and later load callbacks are dropped because rootLayout
        // no longer matches their captured root.
        countDownView.startCountDown();
        countDownView.bringToFront();

        return true;
    }

    /**
     * Null or empty ids end the splash through notifyResult(false), which also dismisses, before
     * false is returned.
     */
    private boolean isValidIds(String codeId, String appId) {
        if (codeId == null || codeId.length() == 0 || appId == null
                || appId.length() == 0) {
            notifyResult(false);
            return false;
        }
        return true;
    }

    /**
     * Keeps the caller's ADParam, so show, click and result events go to it rather than to
     * splashTrack. If a layout is already up, the param is failed and closed instead, and the
     * splash on screen is left untouched.
     */
    void showNativeSplash(ADContainer container, TTNativeAd ad, ADParam param, Bitmap bitmap) {
        if (initView(container.getActivity(), container)) {
            adShowing = true;
            adParam = param;

            renderAd(container.getActivity(), ad, bitmap);
        } else {
            param.openFail("","init ui failed");
            param.setStatusClosed();
        }
    }

    /**
     * Loads and shows a splash on the current activity without an ADParam. Results go to
     * splashTrack.
     */
    public void openSplash(String codeId, String appId, String appKey) {
        if (initView(SDKManager.getInstance().getCurrentActivity(), null)) {
            adShowing = true;
            Log.i(logTag, "appId=" + appId + " codeId=" + codeId);
            if (!isValidIds(codeId, appId)) {
                if (adParam != null) {
                    adParam.openFail("","AppId or code is empty");
                    adParam.setStatusClosed();
                }
                return;
            }

            // The SDK is initialised before loadNativeAd asks it for a TTAdNative.
            HeadlineSdk.getInstance().init(appId);

            loadNativeAd(SDKManager.getInstance().getCurrentActivity(), codeId);
        }
    }

    private void loadNativeAd(final Activity activity, final String codeId) {
        AdSlot adSlot;
        // Portrait asks for a 690x690 square image. Landscape asks for 690x388, about 16:9.
        if (portrait) {
            //竖屏显示
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 690)
                    .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                    .build();
        } else {
            //横屏显示
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                    .build();
        }
        // Stored for the splashTrack calls in handleClick, handleShow and notifyResult, which run
        // when no ADParam is set.
        this.codeId = codeId;
        // The splash this load belongs to. An answer that comes after it was closed, or after
        // another splash took its place, reports nothing.
        final RelativeLayout root = rootLayout;

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "load natvie splash Ad error." + "Msg=" + message);
                if (root == rootLayout) {
                    notifyResult(false);
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // LOADDATA is tracked for every answer, even one for a stale splash or one made
                // while an ADParam is set, because it comes before the staleness check.
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADDATA, codeId);
                if (root != rootLayout) {
                    return;
                }
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    Log.e(logTag, "Ad data is null");
                    notifyResult(false);
                    return;
                }

                Log.i(logTag, "natvie splash Ad load success");
                TTNativeAd ad = ads.get(0);
                // An ad without a first image URL is neither shown nor failed. The splash then
                // stays up until the countdown ends or is clicked.
                if (ad.getImageList() != null && ad.getImageList().size() > 0
                        && ad.getImageList().get(0).getImageUrl() != null) {
                    loadPictureAndShow(activity, ad);

                    // LOADSUCC is tracked once the picture fetch starts, not once it succeeds, and
                    // only when no ADParam is set.
                    if (adParam == null) {
                        ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADSUCC, codeId);
                    }
                }
            }
        });
    }

    private void loadPictureAndShow(final Activity activity, final TTNativeAd ad) {
        // As in loadNativeAd, a picture that arrives for a splash no longer shown is dropped.
        final RelativeLayout root = rootLayout;
        PictureLoader.getInstance().getPictureBitmap(activity, ad.getImageList().get(0).getImageUrl(), new PictureLoader.PictureBitmapListener() {
            @Override
			public void onLoadSuccess(String picUrl, Bitmap bitmap) {
                if (root == rootLayout) {
                    renderAd(activity, ad, bitmap);
                }
            }

            @Override
			public void onLoadFail(String picUrl, String failInfo) {
                Log.e(logTag, "Ad picture is null");
                if (root == rootLayout) {
                    notifyResult(false);
                }
            }
        });
    }

    /**
     * Only renders into a live layout; a dismissed splash has a null rootLayout.
     */
    private void renderAd(Activity activity, TTNativeAd ad, Bitmap bitmap) {
        if (rootLayout == null) {
            return;
        }
        // The countdown is started again now that the ad is ready to show.
        countDownView.startCountDown();
        countDownView.bringToFront();
        // The centred portrait card is used only on a portrait screen with an image no taller than
        // it is wide. A taller image in portrait, or any image on a landscape screen, goes to
        // landscapeImage.
        if (portrait && bitmap.getHeight() <= bitmap.getWidth()) {
            //竖版幅面
            rootLayout.setBackgroundResource(activity.getResources().getIdentifier("vigame_splash_bg", "drawable", activity.getPackageName()));

            WindowManager wm = activity.getWindowManager();

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;

            // The image is 90% of the screen width, and its height keeps the bitmap's aspect
            // ratio. For example, a 1080px screen gives 972, and a 690x388 bitmap gives
            // 388*972/690 = 546. Multiplying before dividing keeps the integer division from
            // losing precision.
            int displayWidth = width * 9 / 10;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth, bitmap.getHeight() * displayWidth / bitmap.getWidth());
            //居中显示
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            verticalImage.setLayoutParams(layoutParams);
            verticalImage.setImageBitmap(bitmap);
            checkImmediatelyImage.setVisibility(View.VISIBLE);
            appIconView.setImageBitmap(getAppIconBitmap(activity));
            appNameView.setText(getAppName(activity));
        } else {
            landscapeImage.setImageBitmap(bitmap);
        }

        // The placeholder background is hidden once the ad image is in place.
        bgLayout.setVisibility(View.INVISIBLE);

        // The whole layout is both the container and the clickable view, so a tap anywhere on it
        // counts as an ad click, except on views with their own click handler, such as the
        // countdown.
        ad.registerViewForInteraction(rootLayout, rootLayout,
                new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // adParam is read when the callback fires, not when the ad is registered.
                        // After dismiss it is null, so events are tracked by codeId.
                        handleClick(adParam);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        handleClick(adParam);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        handleShow(adParam);
                    }
                });
    }

    /**
     * Clearing rootLayout is what lets initView build the layout again. adParam is cleared too, so a
     * later openSplash reports through splashTrack.
     */
    public void dismiss() {
        adShowing = false;
        adParam = null;
        UIConmentUtil.removeView(rootLayout);
        rootLayout = null;
    }

    private void handleClick(ADParam param) {
        Log.d(logTag, "clickedAD");
        if (param != null) {
            param.onClicked();
        } else {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, codeId);
        }
    }

    private void handleShow(ADParam param) {
        Log.d(logTag, "showAD");
        // An impression marks the splash as showing, so a countdown click afterwards reports
        // success.
        adShowing = true;
        if (param != null) {
            param.onADShow();
        } else {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, codeId);
        }
    }

    /**
     * Single exit path for every outcome. With an ADParam it reports success or failure and then
     * closes; without one, only a failure is tracked, as LOADFAIL. It always dismisses.
     */
    private void notifyResult(boolean success) {
        if (adParam != null) {
            if (success) {
                adParam.openSuccess();
            } else {
                adParam.openFail("","");
            }
            adParam.setStatusClosed();
        } else if (!success) {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, codeId);
        }
        dismiss();
    }

    private void setCountDownClickListener() {
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the splash early. The result is success whenever adShowing is set, which
                // is true from the moment the layout is built.
                notifyResult(adShowing);
            }
        });
    }

    /**
     * Label of the running app, shown beside its icon on the portrait card.
     */
    private String getAppName(Activity activity) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = activity.getPackageManager();
            info = pm.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pm.getApplicationLabel(info).toString();
    }

    /**
     * Icons that are not BitmapDrawables (adaptive, vector, layer) are drawn onto an ARGB_8888
     * bitmap of their intrinsic size. A BitmapDrawable gives its own bitmap.
     */
    private Bitmap getAppIconBitmap(Activity activity) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = activity.getPackageManager();
            info = pm.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) { }

        Drawable drawable = pm.getApplicationIcon(info);
        if (!(drawable instanceof BitmapDrawable)) {
            // The bitmap takes the drawable's intrinsic width and height, and the drawable is
            // stretched to fill it.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return ((BitmapDrawable)drawable).getBitmap();
        }
    }

    /**
     * Creates an object on first use; otherwise returns the last one constructed.
     */
    public static HeadlineNativeSplash2 getInstance() {
        if(instance == null) {
            instance = new HeadlineNativeSplash2();
        }
        return instance;
    }
}
