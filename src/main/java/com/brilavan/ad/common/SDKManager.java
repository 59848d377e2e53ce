package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeData;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Holds the application and the activity currently in front, and the full-screen layers that ads
 * are shown on.
 */
public class SDKManager {
    private static SDKManager instance;

    private Application application;
    private Activity currentActivity;
    private Activity bannerActivity;
    private final WeakHashMap<Activity, HashMap<String, FrameLayout>> layers = new WeakHashMap<>();

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void init(Application application) {
        if (this.application == application) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                layers.remove(activity);
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Called when a banner request starts, so that its render can tell whether the activity changed.
     */
    public void recordBannerActivity() {
        bannerActivity = currentActivity;
    }

    public boolean isBannerActivityChanged() {
        return currentActivity != bannerActivity;
    }

    public NativeData getNativeData(ADParam param) {
        return param.getNativeData();
    }

    public FrameLayout getLayout(String type) {
        return getLayout(currentActivity, type);
    }

    /**
     * The full-screen layer of this type over the activity, made once per activity and type.
     */
    FrameLayout getLayout(Activity activity, String type) {
        HashMap<String, FrameLayout> activityLayers = layers.get(activity);
        if (activityLayers == null) {
            activityLayers = new HashMap<>();
            layers.put(activity, activityLayers);
        }
        FrameLayout layer = activityLayers.get(type);
        if (layer == null) {
            layer = new FrameLayout(activity);
            activity.addContentView(layer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activityLayers.put(type, layer);
        }
        return layer;
    }
}
