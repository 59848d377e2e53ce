// Stand-in for the Mintegral SDK, which can't be had here: its controller singleton. The real one
// holds the context given at the SDK's init, which the host program does; this one hands out the
// process's Application instead.
package com.mintegral.msdk.base.controller;

import android.app.ActivityThread;
import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 d() {
        return INSTANCE;
    }

    public Context h() {
        return ActivityThread.currentApplication();
    }
}
