/*
 * Tests GDTRewardVideoAgent through AdaperApi: a param is loaded, opened into the test container,
 * and checked by the event names and failure message recorded for it. The tests move time forward
 * with idleFor, and a loaded video expires after 30 minutes. The agent keeps state per code: a
 * load for a code it already holds gets no events until an error before caching drops that code.
 */
package com.norneVio.ADAgents;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.game.AdNativeRend;
import com.norneVio.adapter.AdaperApi;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GDTRewardVideoAgentTest extends AdTestBase {
    private final AdaperApi agent = new GDTRewardVideoAgent();

    @Test
    public void rewardVideoPlaysClosesAndLoadsAgain() {
        assertTrue(agent.init());
        ADParam video = param(1, "video", "gdt-1");
        // a message ad at the same position, which closeAD closes
        ADParam msg = new ADParam(2, "msg", "m", "videoPosition", "msg", 0, new HashMap<>());
        NativeAdData data = new NativeAdData(activity, msg);
        data.setRenderType("model");
        msg.setNativeDataLoadSuccess(data);
        // The model render opens the msg ad at that position, so it records openSuccess; the video
        // flow then closes it, giving setNativeDataClosedStatus.
        AdNativeRend.getInstance().rendNativeAD(data, 300, 0, 0, 0);

        agent.load(video);
        idleFor(100);
        agent.open(video, container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The video dialog is created on the test's activity.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        click("click");
        // After 3000 ms the close counts as a completed, rewarded view, so openSuccess is reported
        // before setStatusClosed; the cut test shows an earlier close giving openFail.
        idleFor(3000);
        click("close");
        assertFalse(dialog.isShowing());
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "onClicked", "openSuccess",
                "setStatusClosed"), events(video));
        assertEquals(asList("setNativeDataLoadSuccess", "openSuccess", "setNativeDataClosedStatus"), events(msg));

        ADParam again = param(3, "video", "gdt-1");
        agent.load(again);
        idleFor(100);
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess"), events(again));
    }

    @Test
    public void aCodeIsHeldUntilAnErrorBeforeCachingDropsIt() {
        ADParam first = param(1, "video", "gdt-held");
        ADParam second = param(2, "video", "gdt-held");
        agent.load(first);
        agent.load(second);
        idleFor(100);
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess"), events(first));
        // The second load for the held code is ignored, so it gets no events.
        assertEquals(asList(), events(second));

        ADParam empty = param(3, "video", "");
        agent.load(empty);
        idleFor(100);
        agent.load(empty);
        idleFor(100);
        // The failed load drops the empty code, so the second load tries again and fails again.
        assertEquals(asList("setStatusLoadFail", "setStatusLoadFail"), events(empty));
    }

    @Test
    public void openAnswersFromTheVideoValidity() {
        ADParam none = param(1, "video", "gdt-none");
        // Open without any load fails synchronously.
        agent.open(none, container);
        assertEquals("openVideo fail", failure(none));

        ADParam early = param(2, "video", "gdt-early");
        agent.load(early);
        agent.open(early, container);
        // The load has not finished yet because no idling happened, so the video is not cached.
        assertEquals("video ad is not cached", failure(early));

        ADParam shown = param(3, "video", "gdt-shown");
        agent.load(shown);
        idleFor(100);
        agent.open(shown, container);
        int dialogs = ShadowDialog.getShownDialogs().size();
        agent.open(shown, container);
        // A second open of a video already shown adds no dialog and no events.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess"), events(shown));

        // Moving 1,800,001 ms forward passes the 30-minute validity. The idle also completes
        // early's pending load, so its load events appear before the second openFail.
        idleFor(30 * 60 * 1000 + 1);
        agent.open(early, container);
        assertEquals(asList("openFail", "onDataLoaded", "setStatusLoadSuccess", "openFail"), events(early));
        assertEquals("video ad is overdue", failure(early));
    }

    @Test
    public void openFailsWhenClosedBeforeTheRewardOrUnableToShow() {
        ADParam cut = param(1, "video", "gdt-cut");
        agent.load(cut);
        idleFor(100);
        agent.open(cut, container);
        click("close");
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openFail", "setStatusClosed"),
                events(cut));
        assertEquals("Video is not complete or reward", failure(cut));

        ADParam lost = param(2, "video", "gdt-lost");
        agent.load(lost);
        idleFor(100);
        Robolectric.buildActivity(Activity.class).setup().destroy(); // leaves no current activity
        agent.open(lost, container);
        // With no activity, the open fails only after idling.
        idleFor(100);
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "openFail"), events(lost));
        assertEquals("error:activity is null", failure(lost));
        // the state is kept, so a new load for the code is ignored
        ADParam again = param(3, "video", "gdt-lost");
        agent.load(again);
        idleFor(100);
        assertEquals(asList(), events(again));
    }
}
