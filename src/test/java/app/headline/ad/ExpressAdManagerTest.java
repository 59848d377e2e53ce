/*
 * Drives ExpressAdManager's banner, interstitial, message, splash and reward-video paths under
 * Robolectric. It checks where each ad's view ends up and the order of events recorded for its
 * ADParam. Tests step the main looper themselves, so each one chooses whether an open comes before
 * or after the load and the render have answered; untilLoaded stops between the two. Every param
 * gets its own id so that the event lists stay apart.
 */
package app.headline.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.mediation.ad.headline.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// Density 2 and a 720 px wide screen, so px/dp mix-ups and the default width show.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpressAdManagerTest extends AdTestBase {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh manager.
     */
    private final ExpressAdManager manager = new ExpressAdManager();

    @Before
    public void initSdk() {
        // This runs before every test, so each one opens its ads against an initialised SDK.
        HeadlineSdk.getInstance().init("5001121");
    }

    @Test
    public void bannerShowsAtTheBottomUntilADislikeReason() {
        ADParam banner = param(1, "banner", "945100");
        manager.openBanner(banner, container);
        // This lets the queued load and render run before the test looks up the view.
        idleFor(0);
        // The rendered ad is the parent of its title view, and it must sit directly in the SDK's
        // banner layer.
        View view = (View) find("title").getParent();
        assertSame(SDKManager.getInstance().getLayout("banner"), view.getParent());
        view.performClick();
        // Closing raises a dislike dialog; answering with a reason detaches the banner and ends
        // its events with setStatusClosed.
        click("close");
        dislike(true);
        assertNull(view.getParent());
        assertEquals(Arrays.asList("onDataLoaded", "openSuccess", "onADShow", "onClicked", "setStatusClosed"),
                events(banner));
    }

    @Test
    public void bannerRefusedClosedOrMovedBeforeItsRenderIsNotAttached() {
        // This is held to count children at the end: none of the four banners may remain in it.
        ViewGroup layer = SDKManager.getInstance().getLayout("banner");
        ADParam refused = param(2, "banner", "945100");
        manager.openBanner(refused, container);
        idleFor(0);
        click("close");
        // Refusing the dislike dialog still closes this banner, since its events end in
        // setStatusClosed.
        dislike(false);
        ADParam closed = param(3, "banner", "945100");
        manager.openBanner(closed, container);
        // untilLoaded stops right after the load answer, so closeBanner lands before the render
        // and this banner never reaches openSuccess.
        untilLoaded(closed);
        manager.closeBanner(closed);
        idleFor(0);
        ADParam moved = param(4, "banner", "945100");
        manager.openBanner(moved, container);
        untilLoaded(moved);
        // Starting another activity between the load and the render must turn this open into
        // openFail.
        Robolectric.buildActivity(Activity.class).setup();
        idleFor(0);
        ADParam none = param(5, "banner", "945100");
        // A null container fails at once, before any load, so only openFail is recorded.
        manager.openBanner(none, null);
        assertEquals(0, layer.getChildCount());
        assertEquals(Arrays.asList("onDataLoaded", "openSuccess", "onADShow", "setStatusClosed"), events(refused));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusClosed"), events(closed));
        assertEquals(Arrays.asList("onDataLoaded", "openFail"), events(moved));
        assertEquals(Arrays.asList("openFail"), events(none));
    }

    @Test
    public void interstitialLoadedByItsRenderSucceedsWhenDismissed() {
        ADParam plaque = param(6, "plaque", "945200");
        manager.loadInterstitial(plaque);
        idleFor(0);
        manager.openInterstitial(plaque, container);
        // The interstitial shows as a dialog, so its views are looked up under the dialog's decor
        // view rather than the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "title"));
        // Cancelling the dialog counts as the dismissal: it brings openSuccess, after onADShow,
        // and then setStatusClosed.
        dialog.cancel();
        idleFor(0);
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess",
                "setStatusClosed"), events(plaque));
    }

    @Test
    public void interstitialOpensOnlyOnceRenderedAndClosesOnDislike() {
        ADParam plaque = param(7, "plaque", "945200");
        manager.loadInterstitial(plaque);
        // This open comes before the render, so it fails, and its openFail lands first in the
        // events, ahead of onDataLoaded.
        manager.openInterstitial(plaque, container);
        idleFor(0);
        // Once rendered, the same param opens; a dislike reason then closes it, recording
        // setStatusClosed, openSuccess and setStatusClosed in that order.
        manager.openInterstitial(plaque, container);
        click("close");
        dislike(true);
        assertNull(find("title"));
        assertEquals(Arrays.asList("openFail", "onDataLoaded", "setStatusLoadSuccess", "onADShow",
                "setStatusClosed", "openSuccess", "setStatusClosed"), events(plaque));
    }

    @Test
    public void messageSizedByItsParamIsPlacedWithIconsAndClosedByOne() {
        // The extra pairs place the message: x and y become the left and top margins, and width
        // and height its size, all in px as asserted below.
        ADParam msg = param(8, "msg", "945300", "x", "10", "y", "20", "width", "600", "height", "400");
        manager.loadMessage(msg);
        idleFor(0);
        manager.openMessage(msg, container);
        idleFor(0);
        // The message is the last child added to the activity's content, and its first child is
        // the frame that holds the ad and its icons.
        ViewGroup layout = lastMessage();
        ViewGroup frame = (ViewGroup) layout.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(Arrays.asList(600, 400, 10, 20), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
        assertEquals(600, frame.getChildAt(0).getMinimumWidth());
        assertEquals(3, frame.getChildCount()); // the ad, close and logo icons
        // Child 1 is the close icon; one tap removes the message with no dislike dialog.
        frame.getChildAt(1).performClick();
        assertNull(layout.getParent());
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "openSuccess", "onADShow",
                "setStatusClosed"), events(msg));
    }

    @Test
    public void messageSizeFallsBackToAnEarlierOpenThenTheActivityWidth() {
        // No height: the load takes the activity width. Opened before its render: openFail, but it
        // keeps width 600 and height 403 (56% of the screen width) for later messages.
        ADParam first = param(9, "msg", "945300", "x", "0", "y", "0", "width", "600", "height", "0");
        manager.loadMessage(first);
        manager.openMessage(first, container);
        idleFor(0);
        // This second open comes after the render and succeeds; the ad's minimum width of 720
        // shows the load used the whole activity width, 360 dp at density 2.
        manager.openMessage(first, container);
        ViewGroup firstFrame = (ViewGroup) lastMessage().getChildAt(0);
        assertEquals(720, firstFrame.getChildAt(0).getMinimumWidth());
        // No size: the load takes that width (300 dp, rendered 168 dp = 336 px high); the 403 is capped.
        ADParam second = param(10, "msg", "945300", "x", "0", "y", "0");
        manager.loadMessage(second);
        idleFor(0);
        manager.openMessage(second, container);
        idleFor(0);
        ViewGroup layout = lastMessage();
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // The width of 600 comes from the earlier open, and the height is the smaller of 403 and
        // the rendered 336.
        assertEquals(Arrays.asList(600, 336), Arrays.asList(lp.width, lp.height));
        assertEquals(1, ((ViewGroup) layout.getChildAt(0)).getChildCount()); // no icons after the first
        // This message closes through its close view and a dislike dialog, and even a refusal
        // detaches it and records setStatusClosed.
        find(layout, "close").performClick();
        dislike(false);
        assertNull(layout.getParent());
        // first is never closed, so its events stop at onADShow.
        assertEquals(Arrays.asList("openFail", "onDataLoaded", "setStatusLoadSuccess", "openSuccess", "onADShow"),
                events(first));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "openSuccess", "onADShow",
                "setStatusClosed"), events(second));
    }

    @Test
    public void splashShowsInItsContainerUntilSkipped() {
        new HeadlineSplash();
        ADParam splash = param(11, "splash", "945400");
        manager.loadSplash(splash);
        idleFor(0);
        manager.openSplash(splash, container);
        idleFor(0);
        // The ad view, parent of the skip button, must sit in the activity's splash_container,
        // while the headline splash layout sits in the SDK's splash layer.
        View view = (View) find("skip").getParent();
        assertSame(activity.findViewById(R.id.splash_container), view.getParent());
        assertSame(SDKManager.getInstance().getLayout("splash"),
                activity.findViewById(R.id.headline_splash_layout).getParent());
        // Clicking the ad records onClicked; skip then removes the splash layout and brings
        // openSuccess and setStatusClosed.
        view.performClick();
        click("skip");
        assertNull(activity.findViewById(R.id.headline_splash_layout));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "onClicked", "openSuccess",
                "setStatusClosed"), events(splash));
    }

    @Test
    public void splashEndsOnTimeOverOrClose() {
        new HeadlineSplash();
        ADParam timed = param(12, "splash", "945400");
        ADParam closed = param(13, "splash", "945400");
        manager.loadSplash(timed);
        manager.loadSplash(closed);
        idleFor(0);
        manager.openSplash(timed, container);
        // Five seconds of main-looper time let the countdown run out, which ends the splash with
        // openSuccess and setStatusClosed.
        idleFor(5000);
        assertNull(activity.findViewById(R.id.headline_splash_layout));
        manager.openSplash(closed, container);
        idleFor(0);
        // closeSplash records setStatusClosed right after onADShow; once the five seconds pass,
        // openSuccess and a second setStatusClosed follow.
        manager.closeSplash(closed);
        idleFor(5000);
        assertNull(activity.findViewById(R.id.headline_splash_layout));
        // A stand-alone splash after them reports through splashTrack.
        HeadlineSplash.getInstance().openSplash("945401", "5001121", "key");
        idleFor(5000);
        assertEquals(Arrays.asList("LOADDATA", "SHOW"), tracks("headline", "945401"));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess",
                "setStatusClosed"), events(timed));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "setStatusClosed", "openSuccess",
                "setStatusClosed"), events(closed));
    }

    @Test
    public void rewardVideoWatchedToItsRewardSucceeds() {
        ADParam video = param(14, "video", "945500");
        manager.loadRewardVideo(video);
        // The load answers only at 2000 ms: at 1999 ms nothing has been recorded, and one more
        // millisecond brings the load events.
        idleFor(1999);
        assertEquals(0, events(video).size());
        idleFor(1);
        manager.openVideo(video, container);
        click("bar");
        // Three seconds of playback reach the reward, so the close that follows reports
        // openSuccess before setStatusClosed.
        idleFor(3000);
        click("close");
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "onClicked", "openSuccess",
                "setStatusClosed"), events(video));
    }

    @Test
    public void rewardVideoSkippedOrClosedBeforeItsRewardFails() {
        ADParam skipped = param(15, "video", "945500");
        manager.loadRewardVideo(skipped);
        idleFor(2000);
        manager.openVideo(skipped, container);
        // Skipping before the reward records openFail, and the close after it adds a second
        // openFail before setStatusClosed.
        click("skip");
        click("close");
        ADParam closed = param(16, "video", "945500");
        manager.loadRewardVideo(closed);
        idleFor(0); // only the first load waits
        manager.openVideo(closed, container);
        click("close");
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openFail", "openFail",
                "setStatusClosed"), events(skipped));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openFail", "setStatusClosed"),
                events(closed));
    }

    /** Answers the newest dislike dialog: a reason, or refuse. */
    private static void dislike(boolean reason) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (reason) {
            // A reason is the dialog's first list item; refusing is the positive button.
            shadowOf(dialog).clickOnItem(0);
        } else {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // This lets the answer's effects run before the caller asserts.
        idleFor(0);
    }

    /** Runs the main looper only until the load answered, before the render does. */
    private static void untilLoaded(ADParam param) {
        // It runs at most nine single tasks and stops as soon as onDataLoaded is recorded, so the
        // render that follows has not run yet; the cap ends the loop if the load never answers.
        for (int i = 0; i < 9 && !events(param).contains("onDataLoaded"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Messages are added to the activity's content view, so the newest is its last child; with an
     * empty content view the index is -1 and getChildAt returns null.
     */
    private ViewGroup lastMessage() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }
}
