package com.brilavan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.headline.ad.ExpressAdManager;
import app.headline.ad.HeadlineNativeAgent;
import app.headline.ad.HeadlineSdk;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A game's part, and no more: start the library, show a native plaque and an express banner, and
 * print what the library logs.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlineExample {

    @Test
    public void showAds() throws InterruptedException {
        ShadowLog.stream = System.out;
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        com.mintegral.msdk.base.controller.a_2.d().setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeadlineSdk.getInstance().init("5001121");
        ADContainer container = new ADContainer(activity);

        ADParam plaque = new ADParam(1, "plaque", "945000001", "home_plaque", "plaque", 0, new HashMap<String, String>());
        HeadlineNativeAgent nativeAgent = new HeadlineNativeAgent();
        ArrayList<View> closeControls = new ArrayList<>();
        nativeAgent.loadPlaque(plaque);
        runMainLooper();
        nativeAgent.showPlaque(plaque, container);
        runMainLooper();
        // The player closes the plaque, which reports its open result.
        activity.getWindow().getDecorView().findViewsWithText(closeControls, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        closeControls.get(0).performClick();

        ADParam banner = new ADParam(2, "banner", "945000002", "home_banner", "banner", 0, new HashMap<String, String>());
        new ExpressAdManager().openBanner(banner, container);
        runMainLooper();
    }

    /** Lets the main looper run for a few seconds, leaving time for pictures loading in the background. */
    private static void runMainLooper() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
