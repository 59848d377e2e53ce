/*
 * Tests KSAgent's splash, interstitial, native message and reward video paths against the events
 * each ADParam logs. Before each test the SDK is initialised with an app id and a fresh agent is
 * created. Each ad is loaded, the looper runs briefly, and then the ad is opened. The splash opens
 * by starting KSSplashActivity with the ADParam as its AD_PARAM extra, so the test builds that
 * activity itself from the recorded intent, while the other formats draw into the test activity or
 * its dialogs.
 */
package com.brilavan.ad.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeMsgView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class KSAgentTest extends AdTestBase {
    private KSAgent agent;

    @Before
    public void initKs() {
        KSAgent.initKsSDK(RuntimeEnvironment.getApplication(), "ks-app");
        agent = new KSAgent();
    }

    @Test
    public void splashShowsInKSSplashActivity() {
        // The code has spaces around it, and the splash still loads and shows with this padded
        // value.
        ADParam p = param(1, "splash", " 12 ");
        agent.loadSplash(p);
        idleFor(10);
        agent.openSplash(p);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KSSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((ADParam) intent.getSerializableExtra("AD_PARAM")).getId());
        // Robolectric only records the started intent, so the test builds KSSplashActivity from
        // that intent to run the splash.
        Activity splash = Robolectric.buildActivity(KSSplashActivity.class, intent).setup().get();
        idleFor(10);
        find(splash.getWindow().getDecorView(), "click").performClick();
        // 5000 ms after the click the splash activity is finishing, and openSuccess comes after
        // onClicked.
        idleFor(5000);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "onClicked",
                "openSuccess", "setStatusClosed"), events(p));

        // A param that was never loaded fails at once, with openFail as its only event.
        ADParam none = param(2, "splash", "12");
        agent.openSplash(none);
        assertEquals(Arrays.asList("openFail"), events(none));
    }

    @Test
    public void interstitialCountsAsShownOncePlayStarted() {
        ADParam p = param(3, "plaque", "13");
        agent.loadInterstitial(p);
        idleFor(10);
        agent.openInterstitial(p, container);
        // The text of the interstitial's click view ends with the orientation: portrait by
        // default, landscape under the land qualifier in the next test.
        assertTrue(((TextView) find("click")).getText().toString().endsWith("(portrait)"));
        // Closing right away still reports openSuccess because play had started.
        click("close");
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess",
                "setStatusClosed"), events(p));
    }

    @Test
    @Config(qualifiers = "land")
    public void interstitialPlayErrorAndNothingLoaded() {
        // Tens digit 3: the video fails before play start, so its dismissal only closes.
        ADParam p = param(4, "plaque", "31");
        agent.loadInterstitial(p);
        idleFor(10);
        agent.openInterstitial(p, container);
        assertTrue(((TextView) find("click")).getText().toString().endsWith("(landscape)"));
        click("close");
        // Reopening without a new load reports a second openFail.
        agent.openInterstitial(p, container);
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "openFail", "setStatusClosed",
                "openFail"), events(p));
    }

    @Test
    public void msgLoadsByMaterialType() {
        // position id, render type, button text, images; the last three fail
        String[][] cases = {{"1", "video", "立即下载", "1"}, {"12", "SignleImg", "立即查看", "1"},
                {"3", "GroupImgs", "立即下载", "3"}, {"4"}, {"22"}, {"23"}};
        ADParam[] ps = new ADParam[cases.length];
        for (int i = 0; i < cases.length; i++) {
            ps[i] = param(10 + i, "msg", cases[i][0]);
            agent.loadMsg(ps[i]);
        }
        idleFor(10);
        for (int i = 0; i < cases.length; i++) {
            if (cases[i].length == 1) {
                assertEquals(cases[i][0], Arrays.asList("onDataLoaded", "setStatusLoadFail"), events(ps[i]));
                continue;
            }
            assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess"), events(ps[i]));
            NativeData data = SDKManager.getInstance().getNativeData(ps[i]);
            assertEquals(cases[i][1], data.getRenderType());
            assertEquals(cases[i][2], data.getButtonText());
            assertEquals(Integer.parseInt(cases[i][3]), data.getImageList().size());
            assertTrue(data.getImageList().get(0).startsWith("file://"));
        }
        // Only the video case is checked for a media view, which is tagged video.
        assertEquals("video", SDKManager.getInstance().getNativeData(ps[0]).getMediaView().getTag());
    }

    @Test
    public void msgShowsVideoAndDownloadUntilClosed() {
        ADParam p = param(5, "msg", "1");
        agent.loadMsg(p);
        idleFor(10);
        agent.openMsg(p, container);
        // The message view is the first child of the msg layout, and it directly holds the video
        // view.
        NativeMsgView view = (NativeMsgView) SDKManager.getInstance().getLayout("msg").getChildAt(0);
        assertSame(view, find("video").getParent());
        idleFor(10);
        // 10 ms in, the cover image is hidden during playback. After the click the button reads
        // 50% at 700 ms, and 3000 ms later it reads Open with the cover visible again.
        assertEquals(View.GONE, find("image").getVisibility());
        view.performClick();
        idleFor(700);
        assertEquals("50%", ((TextView) find("button")).getText().toString());
        idleFor(3000);
        assertEquals("Open", ((TextView) find("button")).getText().toString());
        assertEquals(View.VISIBLE, find("image").getVisibility());
        click("close");
        assertNull(view.getParent());
        // Its data was taken by the first open.
        agent.openMsg(p, container);
        assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess", "openSuccess", "openSuccess",
                "onADShow", "onClicked", "setStatusClosed", "openFail"), events(p));

        // Opening with a null container reports openFail even though this param was never loaded.
        ADParam noContainer = param(6, "msg", "1");
        agent.openMsg(noContainer, null);
        assertEquals(Arrays.asList("openFail"), events(noContainer));
    }

    @Test
    public void rewardVideoSucceedsOnceRewarded() {
        ADParam p = param(7, "video", "5");
        agent.loadVideo(p);
        idleFor(10);
        agent.openVideo(p, container);
        // 3000 ms of playback before the close counts as rewarded, so openSuccess is logged.
        idleFor(3000);
        click("close");
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess",
                "setStatusClosed"), events(p));
    }

    @Test
    public void rewardVideoClosedEarlyOrNotLoadedFails() {
        ADParam p = param(8, "video", "5");
        agent.loadVideo(p);
        idleFor(10);
        agent.openVideo(p, container);
        // Closing at once reports openFail before setStatusClosed, and a reopen without a new load
        // fails too.
        click("close");
        agent.openVideo(p, container);
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openFail",
                "setStatusClosed", "openFail"), events(p));
    }
}
