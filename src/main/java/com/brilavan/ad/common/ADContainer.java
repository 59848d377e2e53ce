package com.brilavan.ad.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The activity a game shows its ads on.
 */
public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Adds the view to the activity's layer of this type. A view without its own layout params
     * fills the layer, except a "banner", which sits full width at the bottom.
     */
    public void addADView(View view, String type) {
        FrameLayout layer = SDKManager.getInstance().getLayout(activity, type);
        if (view.getLayoutParams() != null) {
            layer.addView(view);
        } else if ("banner".equals(type)) {
            layer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            layer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
