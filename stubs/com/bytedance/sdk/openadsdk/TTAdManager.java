// Stand-in for the com.bytedance.sdk.openadsdk ad SDK, which can't be had here: only what app.headline.ad calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
