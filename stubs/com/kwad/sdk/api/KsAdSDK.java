// Stand-in for the com.kwad.sdk.api (Kuaishou) ad SDK, which can't be had here: init keeps the
// application context, which the load manager needs before it answers any load.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();
    private static Context context;

    public static void init(Context appContext, SdkConfig config) {
        context = appContext.getApplicationContext();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** Null until init. */
    static Context getContext() {
        return context;
    }
}
