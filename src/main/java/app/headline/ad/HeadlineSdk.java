/*
 * Lazily created singleton that initializes the ad SDK once with an app id, using the application
 * object from SDKManager. init reads the app label and a manifest meta-data flag, builds a
 * TTAdConfig and then marks initState as 1, so every later call returns at once.
 */
package app.headline.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.brilavan.ad.common.SDKManager;

public class HeadlineSdk {

    /**
     * 0 means not initialized and 1 means initialized; init proceeds only from 0, and no other
     * value is assigned here.
     */
    private int initState = 0;
    private static HeadlineSdk instance = null;

    /**
     * Not synchronized; the instance is created on the first call and reused afterwards.
     */
    public static HeadlineSdk getInstance() {
        if (instance == null) {
            instance = new HeadlineSdk();
        }
        return instance;
    }

    /**
     * Returns the app label from the package manager, or null if the package lookup throws
     * NameNotFoundException.
     */
    private String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Reads the boolean meta-data key TT_SupportMultiProcess from the manifest and defaults to
     * false. Any exception, including the NullPointerException raised when the app has no
     * meta-data bundle, is caught and also yields false.
     */
    private boolean isMultiProcessSupported(Context context) {
        boolean isMultiProcessSupported = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            isMultiProcessSupported = applicationInfo.metaData.getBoolean("TT_SupportMultiProcess", false);
            Log.i("ADHeadLineAPI", "TT_SupportMultiProcess:" + isMultiProcessSupported);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMultiProcessSupported;
    }

    public void init(String appId) {
        if (1 == initState) {
            return;
        }
        if (0 != initState) {
            return;
        }
        // A null or empty app id leaves initState at 0, so a later call with a valid id can still
        // initialize.
        if (null == appId || appId.length() <= 0) {
            return;
        }
        // initState is set to 1 only after TTAdSdk.init returns, so an exception thrown from it
        // leaves the state at 0 and a retry is possible.
        TTAdSdk.init(SDKManager.getInstance().getApplication(),
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(getAppName(SDKManager.getInstance().getApplication()))
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //打开调试日志
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(isMultiProcessSupported(SDKManager.getInstance().getApplication()))//是否支持多进程
                        .build());
        //初始化完成
        initState = 1;
    }
}
