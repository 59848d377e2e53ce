// Stand-in for the Mintegral SDK, which can't be had here: its log helper.
package com.mintegral.msdk.base.utils;

import android.util.Log;

public final class g {
    private g() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
