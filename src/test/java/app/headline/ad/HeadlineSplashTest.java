/*
 * Checks the Headline stand-alone splash and the full-screen plaque video by reading back what
 * they log through the ADParam tag: splashTrack lines through tracks, and per-param events through
 * events. Tests run in name order, so both openSplash tests come before the plaqueVideo tests,
 * which are the only ones here to call HeadlineSdk.getInstance().init. Each step is followed by
 * idleFor so that delayed loads, timers and removals run on the main looper before anything is
 * asserted.
 */
package app.headline.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.mediation.ad.headline.R;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The openSplash tests run first: openSplash must initialise the SDK itself.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeadlineSplashTest extends AdTestBase {

    @Test
    public void openSplashReusesTheActivityLayoutAndEndsOnTimeOverOrError() {
        // The activity's own splash layout is set first so the test can hold it and then check
        // that the splash ends by detaching this very view.
        activity.setContentView(R.layout.activity_splash_headline);
        View layout = activity.findViewById(R.id.headline_splash_layout);
        new HeadlineSplash().openSplash("945601", "5001121", "key");
        idleFor(0);
        assertNotNull(find(layout, "skip"));
        idleFor(5000);
        // After 5000 ms of looper time with no click, the splash has ended by itself and its
        // layout is no longer attached.
        assertNull(layout.getParent());
        new HeadlineSplash().openSplash("", "5001121", "key");
        idleFor(0);
        // The second open, with an empty code, puts no layout back into the activity, and the only
        // tracked event under the empty code is LOADFAIL.
        assertNull(activity.findViewById(R.id.headline_splash_layout));
        assertEquals(Arrays.asList("LOADFAIL"), tracks("headline", ""));
    }

    @Test
    public void openSplashTracksItsSplashUntilSkipped() {
        new HeadlineSplash().openSplash("945600", "5001121", "key");
        idleFor(0);
        // The skip view's parent is the splash view, and the test expects that view to be a direct
        // child of the activity's splash_container.
        View view = (View) find("skip").getParent();
        assertSame(activity.findViewById(R.id.splash_container), view.getParent());
        // A click on the splash body is tracked as CLICKED; the skip click then removes the splash
        // layout, and the expected track list shows nothing after CLICKED.
        view.performClick();
        click("skip");
        assertNull(activity.findViewById(R.id.headline_splash_layout));
        assertEquals(Arrays.asList("LOADDATA", "SHOW", "CLICKED"), tracks("headline", "945600"));
    }

    @Test
    public void plaqueVideoWatchedToItsEndSucceedsOncePerLoad() {
        HeadlineSdk.getInstance().init("5001121");
        HeadlinePlaqueVideo video = new HeadlinePlaqueVideo();
        // One load and two shows of the same param: after 3000 ms of play and a close, the second
        // show finds nothing to open, adds no close view and logs no event, not even openFail.
        ADParam param = param(1, "video", "945700");
        video.loadFullScreenVideo(param);
        idleFor(0);
        video.showFullScreenVideo(param, container);
        idleFor(3000);
        click("close");
        video.showFullScreenVideo(param, container);
        assertNull(find("close"));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess",
                "setStatusClosed"), events(param));
    }

    @Test
    public void plaqueVideoSkippedSucceedsClosedEarlyOnlyCloses() {
        HeadlineSdk.getInstance().init("5001121");
        HeadlinePlaqueVideo video = new HeadlinePlaqueVideo();
        ADParam skipped = param(2, "video", "945700");
        ADParam closed = param(3, "video", "945700");
        video.loadFullScreenVideo(skipped);
        video.loadFullScreenVideo(closed);
        idleFor(0);
        // Skipping and then closing counts as success, so openSuccess comes before
        // setStatusClosed.
        video.showFullScreenVideo(skipped, container);
        click("skip");
        click("close");
        // This param is closed without a skip or a full play, so it reports only onADShow and
        // setStatusClosed.
        video.showFullScreenVideo(closed, container);
        click("close");
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess",
                "setStatusClosed"), events(skipped));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "setStatusClosed"),
                events(closed));
        // Opened twice: the second close finds no flag left, as a close before the video is cached does.
        ADParam twice = param(4, "video", "945700");
        video.loadFullScreenVideo(twice);
        idleFor(0);
        video.showFullScreenVideo(twice, container);
        video.showFullScreenVideo(twice, container);
        click("close");
        click("close");
        // Each of the two shows logs onADShow and each close logs setStatusClosed, but neither
        // close reports openSuccess.
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "onADShow", "setStatusClosed",
                "setStatusClosed"), events(twice));
    }
}
