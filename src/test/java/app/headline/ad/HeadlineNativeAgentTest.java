/*
 * Drives HeadlineNativeAgent's native banner, plaque and splash, plus the stand-alone
 * HeadlineNativeSplash2, under Robolectric with native graphics. It checks view placement and
 * sizes, the decoded pictures, dislike handling and the event order recorded per ADParam, and for
 * stand-alone splashes the tracks reported under the network name and code id. Before each test
 * the SDK is initialised and a HeadlineNativeSplash2 is created. loadedSplash brings a splash up
 * to load success so that a test can show it at once.
 */
package app.headline.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.mediation.ad.headline.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

// Native graphics: a picture that doesn't decode fails, as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadlineNativeAgentTest extends AdTestBase {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh agent.
     */
    private final HeadlineNativeAgent agent = new HeadlineNativeAgent();

    @Before
    public void initNetwork() {
        HeadlineSdk.getInstance().init("5001121");
        new HeadlineNativeSplash2();
    }

    @Test
    public void bannerShowsAtTheBottomAndReportsShowAndClicks() {
        ADParam banner = param(1, "banner", "945000001");
        // With a container, loadBanner also shows the banner, with no separate open call; its
        // events record openSuccess twice before onADShow.
        agent.loadBanner(banner, container);
        idleFor(100);
        ImageView icon = (ImageView) find("icon");
        // The strip is the icon's parent, and its grandparent must be the natBanner layer.
        View strip = (View) icon.getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) strip.getLayoutParams();
        assertEquals(DipUtils.dip2px(activity, 50), lp.height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        assertTrue((lp.gravity & android.view.Gravity.BOTTOM) != 0);
        assertSame(SDKManager.getInstance().getLayout("natBanner"), strip.getParent().getParent());
        // The icon, not the 690x690 image.
        idleUntil(() -> icon.getDrawable() != null);
        assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        strip.performClick();
        assertEquals(asList("onDataLoaded", "openSuccess", "openSuccess", "onADShow", "onClicked"), events(banner));
    }

    @Test
    public void bannerCloseAsksWhyAndEarlyCloseOrErrorShowsNothing() {
        ADParam banner = param(2, "banner", "945000001");
        agent.loadBanner(banner, container);
        idleFor(100);
        click("close");
        // The negative button cancels the dislike: the banner stays and nothing new is recorded.
        dislike().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertNotNull(find("icon"));
        click("close");
        // The positive button closes and removes the banner, and that is its only setStatusClosed.
        dislike().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertNull(find("icon"));
        assertEquals(asList("onDataLoaded", "openSuccess", "openSuccess", "onADShow", "setStatusClosed"), events(banner));

        ADParam reason = param(3, "banner", "945000001");
        agent.loadBanner(reason, container);
        idleFor(100);
        click("close");
        // Choosing a listed reason closes the banner as well.
        shadowOf(dislike()).clickOnItem(1);
        idleFor(0);
        assertNull(find("icon"));
        assertEquals("setStatusClosed", events(reason).get(events(reason).size() - 1));

        ADParam early = param(4, "banner", "945000001");
        agent.loadBanner(early, container);
        // This banner is closed before its load answers, so setStatusClosed comes first and the
        // later onDataLoaded must not bring it up.
        agent.closeBanner(early);
        idleFor(100);
        assertNull(find("icon"));
        assertEquals(asList("setStatusClosed", "onDataLoaded"), events(early));

        // An empty code id makes the load end in openFail alone.
        ADParam error = param(5, "banner", "");
        agent.loadBanner(error, container);
        idleFor(100);
        assertEquals(asList("openFail"), events(error));
    }

    @Test
    public void plaqueIsEightyPercentOfTheShorterSideAndShowsOnce() {
        ADParam plaque = param(10, "plaque", "945000001");
        agent.loadPlaque(plaque);
        idleFor(100);
        agent.showPlaque(plaque, container);
        idleFor(100);
        View card = (View) find("close").getParent();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The cast truncates the 80% value; a 720 px shorter side gives 576 px.
        int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8);
        assertEquals(width, card.getLayoutParams().width);
        // A square image under a 52 dp bar.
        assertEquals(width + DipUtils.dip2px(activity, 52), card.getLayoutParams().height);
        View plaqueView = (View) card.getParent();
        plaqueView.performClick();
        click("close");
        assertNull(plaqueView.getParent());
        // A second show of the same param fails, so the loaded data serves a single show.
        agent.showPlaque(plaque, container);
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "onClicked", "openSuccess",
                "setStatusClosed", "openFail"), events(plaque));
    }

    @Test
    public void plaqueShowNeedsDataAndAnActivity() {
        ADParam unloaded = param(11, "plaque", "945000001");
        // Showing without a load fails with openFail alone.
        agent.showPlaque(unloaded, container);
        ADParam noActivity = param(12, "plaque", "945000001");
        agent.loadPlaque(noActivity);
        idleFor(100);
        // A null container fails after a good load, and no close view is ever built.
        agent.showPlaque(noActivity, null);
        assertEquals(asList("openFail"), events(unloaded));
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "openFail"), events(noActivity));
        assertNull(find("close"));
    }

    @Test
    public void portraitSplashFramesTheImageAndEndsWithTheCountdown() {
        // An app icon that is no bitmap (a vector, say) is drawn at its own size.
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(48, 48);
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), icon);
        ADParam splash = loadedSplash(20);
        agent.showSplashNative(splash, container);
        idleFor(100);
        ImageView image = activity.findViewById(R.id.img_vertical_big);
        // Integer math multiplies by 9 and then divides by 10, so 320 px gives 288, and the image
        // is that square.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(width, image.getLayoutParams().height);
        assertNotNull(image.getDrawable());
        ImageView iconView = activity.findViewById(R.id.img_app_icon);
        // The non-bitmap icon still comes out as a 48 px wide BitmapDrawable.
        assertEquals(48, ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth());
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),
                ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        // Six seconds outlast the countdown, which ends the splash with openSuccess and
        // setStatusClosed.
        idleFor(6000);
        assertNull(activity.findViewById(R.id.countDownView));
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed"),
                events(splash));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSplashFillsTheScreenWithTheImage() {
        // No looper step follows the show, so the landscape image must be set by the show itself
        // from the data loaded earlier.
        agent.showSplashNative(loadedSplash(21), container);
        ImageView image = activity.findViewById(R.id.img_landscape_big);
        assertEquals(388, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        assertNull(((ImageView) activity.findViewById(R.id.img_vertical_big)).getDrawable());
    }

    @Test
    public void splashEndsByTapOrShowSplashAdRefusesASecondAndNeedsItsImage() throws IOException {
        ADParam tapped = loadedSplash(22);
        agent.showSplashNative(tapped, container);
        // Tapping the countdown ends the splash at once, before any idle, so onADShow is never
        // recorded.
        activity.findViewById(R.id.countDownView).performClick();
        assertNull(activity.findViewById(R.id.countDownView));
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "openSuccess", "setStatusClosed"), events(tapped));

        ADParam first = loadedSplash(23);
        ADParam second = loadedSplash(24);
        agent.showSplashNative(first, container);
        // While the first splash is up, a second show is refused with openFail and
        // setStatusClosed.
        agent.showSplashNative(second, container);
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "openFail", "setStatusClosed"), events(second));
        // showSplashAd on the showing param ends it: the countdown view goes, and first records
        // openSuccess and setStatusClosed.
        agent.showSplashAd(first);
        assertNull(activity.findViewById(R.id.countDownView));
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "openSuccess", "setStatusClosed"), events(first));
        // On a param that was already refused, this only adds another setStatusClosed.
        agent.showSplashAd(second);
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "openFail", "setStatusClosed", "setStatusClosed"),
                events(second));

        // A game that shows the splash as soon as its load succeeds.
        ADParam eager = new ADParam(27, "splash", "945000001", "splashPosition", "splash", 0, new HashMap<>()) {
            @Override
            public void setStatusLoadSuccess() {
                super.setStatusLoadSuccess();
                agent.showSplashNative(this, container);
            }
        };
        agent.loadSplash(eager);
        // Stepping until load success also covers the show that the callback started.
        idleUntil(() -> events(eager).contains("setStatusLoadSuccess"));
        activity.findViewById(R.id.countDownView).performClick();
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed"),
                events(eager));

        // Load success waits for the image to decode: spoil the images the stand-in wrote.
        for (File file : activity.getCacheDir().listFiles()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        ADParam spoilt = param(25, "splash", "945000001");
        agent.loadSplash(spoilt);
        // It records two events: onDataLoaded, then setStatusLoadFail in place of
        // setStatusLoadSuccess once decoding fails.
        idleUntil(() -> events(spoilt).size() == 2);
        assertEquals(asList("onDataLoaded", "setStatusLoadFail"), events(spoilt));
    }

    @Test
    public void standAloneSplashAfterAnAgentSplashTracksItsEvents() {
        ADParam splash = loadedSplash(26);
        agent.showSplashNative(splash, container);
        idleFor(100);
        activity.findViewById(R.id.countDownView).performClick();
        HeadlineNativeSplash2.getInstance().openSplash("945000001", "5001121", "key");
        // The stand-alone splash uses the same countDownView id, so its root is found the same
        // way.
        idleUntil(() -> tracks("headline", "945000001").contains("SHOW"));
        View root = (View) activity.findViewById(R.id.countDownView).getParent();
        root.performClick();
        // Six seconds let its countdown end it, which removes the root.
        idleFor(6000);
        assertNull(root.getParent());
        // Ended by its countdown: no LOADFAIL.
        assertEquals(asList("LOADDATA", "LOADSUCC", "SHOW", "CLICKED"), tracks("headline", "945000001"));
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow", "openSuccess", "setStatusClosed"),
                events(splash));

        // An empty answer that comes after its stand-alone splash was closed leaves the next splash alone.
        ADParam next = loadedSplash(28);
        HeadlineNativeSplash2.getInstance().openSplash("945000001-0", "5001121", "key");
        // This tap closes the stand-alone splash before its load has answered.
        activity.findViewById(R.id.countDownView).performClick();
        agent.showSplashNative(next, container);
        idleFor(100);
        // The agent splash shown next keeps its countdown through the idle, and its events stop at
        // onADShow.
        assertNotNull(activity.findViewById(R.id.countDownView));
        assertEquals(asList("onDataLoaded", "setStatusLoadSuccess", "onADShow"), events(next));
        // Only LOADDATA is tracked for the late, empty answer.
        assertEquals(asList("LOADDATA"), tracks("headline", "945000001-0"));
    }

    @Test
    public void standAloneSplashWithoutIdsEndsAtOnce() {
        HeadlineNativeSplash2.getInstance().openSplash("", "5001121", "key");
        // An empty code id ends the splash at once, before anything is shown.
        assertNull(activity.findViewById(R.id.countDownView));
        // A fresh instance with an empty app id ends at once too.
        new HeadlineNativeSplash2().openSplash("945000001", "", "key");
        assertNull(activity.findViewById(R.id.countDownView));
        idleFor(6000);
        // The code id isn't kept before the load starts.
        assertEquals(asList("LOADFAIL", "LOADFAIL"), tracks("headline", "null"));
    }

    /**
     * Loads a splash and steps the looper until setStatusLoadSuccess, so the caller can show it
     * straight away.
     */
    private ADParam loadedSplash(int id) {
        ADParam splash = param(id, "splash", "945000001");
        agent.loadSplash(splash);
        idleUntil(() -> events(splash).contains("setStatusLoadSuccess"));
        return splash;
    }

    /**
     * This is the newest dialog, cast to AlertDialog; callers use it right after a close tap has
     * raised the dislike dialog.
     */
    private AlertDialog dislike() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
