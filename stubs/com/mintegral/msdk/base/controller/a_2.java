// Stand-in for the Mintegral SDK, which can't be had here: its controller singleton. The real one
// holds the context given at the SDK's init; here the host program sets it with setContext.
package com.mintegral.msdk.base.controller;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private Context context;

    private a_2() {
    }

    public static a_2 d() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context h() {
        return context;
    }
}
