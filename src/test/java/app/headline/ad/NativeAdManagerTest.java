/*
 * Drives NativeAdManager's banner, plaque, message and splash placements on top of HeadlineSdk and
 * checks where each view lands and which ADParam events it logs, in order. Each test starts from
 * an initialised SDK and a fresh manager. Loading and opening are separate calls, and loaded data
 * is read back through SDKManager.getNativeData. Views are found by tag or content description and
 * driven by clicks, while idleFor and idleUntil advance the looper so that loads, countdowns,
 * video playback and download progress take effect.
 */
package app.headline.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeBannerView;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativePlaqueView;
import com.brilavan.mediation.ad.headline.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NativeAdManagerTest extends AdTestBase {
    private NativeAdManager manager;

    @Before
    public void initHeadline() {
        HeadlineSdk.getInstance().init("5001121");
        manager = new NativeAdManager();
        new HeadlineNativeSplash();
    }

    /**
     * Opens the dislike dialog through the close view, presses the given dialog button, and then
     * runs 10 ms of looper time so that any removal of the banner has been applied before the
     * caller checks the layer.
     */
    private void dislike(int button) {
        click("close");
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleFor(10);
    }

    @Test
    public void feedBannerShowsAtTheBottomAndClosesOnADislikeReason() {
        ADParam banner = param(1, "banner", "banner1");
        manager.openBanner(banner, container);
        idleFor(100);
        // The close view's parent is the banner itself, which sits two levels below the natBanner
        // layout; at 1 px per dp it is 50 px high, and its bottom edge meets the layer's bottom.
        View view = (View) find("close").getParent();
        View layer = SDKManager.getInstance().getLayout("natBanner");
        assertTrue(view instanceof NativeBannerView);
        assertSame(layer, view.getParent().getParent());
        assertEquals(50, view.getHeight()); // 50 dp at 1 px/dp
        assertEquals(layer.getHeight(), view.getBottom());
        view.performClick();
        click("close");
        // Picking the first dislike reason from the dialog's list closes the banner and leaves the
        // natBanner layer empty; openSuccess is logged before onADShow here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleFor(10);
        assertEquals(0, ((FrameLayout) layer).getChildCount());
        assertEquals(Arrays.asList("onDataLoaded", "openSuccess", "onADShow", "onClicked", "setStatusClosed"),
                events(banner));
    }

    @Test
    public void feedBannerStaysOnCancelAndLateOrFailedLoadsShowNothing() {
        ADParam banner = param(2, "banner", "banner2");
        manager.openBanner(banner, container);
        idleFor(100);
        FrameLayout layer = SDKManager.getInstance().getLayout("natBanner");
        // Cancelling the dislike dialog keeps the banner in the layer, while confirming removes it
        // and logs setStatusClosed.
        dislike(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, layer.getChildCount());
        dislike(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, layer.getChildCount());
        assertEquals(Arrays.asList("onDataLoaded", "openSuccess", "onADShow", "setStatusClosed"), events(banner));

        // An empty code gives a banner that only reports openFail. A banner closed before its load
        // finishes logs setStatusClosed first; the later onDataLoaded then adds nothing to the
        // layer.
        ADParam failed = param(4, "banner", "");
        manager.openBanner(failed, container);
        idleFor(100);
        ADParam late = param(3, "banner", "banner3");
        manager.openBanner(late, container);
        manager.closeBanner(late);
        idleFor(100);
        assertEquals(0, layer.getChildCount());
        assertEquals(Arrays.asList("setStatusClosed", "onDataLoaded"), events(late));
        assertEquals(Arrays.asList("openFail"), events(failed));
    }

    @Test
    public void feedPlaqueIsSizedFromItsImageAndSucceedsOnClose() {
        ADParam plaque = param(5, "plaque", "plaque1");
        manager.loadMsg(plaque);
        idleFor(100);
        assertNotNull(SDKManager.getInstance().getNativeData(plaque));
        manager.openPlaque(plaque, container);
        idleFor(100);
        View card = (View) find("close").getParent();
        View view = (View) card.getParent();
        assertTrue(view instanceof NativePlaqueView);
        // Robolectric's screen is 320x470 px at 1 px/dp: 90% of 320 wide, 690x388 image + 52 dp high.
        assertEquals(288, card.getWidth());
        assertEquals(161 + 52, card.getHeight());
        click("close");
        // Closing detaches the plaque view, and openSuccess comes after onADShow, followed by
        // setStatusClosed.
        assertNull(view.getParent());
        assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess", "onADShow", "openSuccess",
                "setStatusClosed"), events(plaque));
    }

    @Test
    public void feedPlaqueFailsWithoutDataOrActivity() {
        ADParam plaque = param(6, "plaque", "plaque2");
        manager.loadMsg(plaque);
        idleFor(100);
        // Three opens of one loaded plaque, the first through a container that holds no activity,
        // yield two openFail events and no openSuccess; a plaque that was never loaded fails on
        // its only open.
        manager.openPlaque(plaque, new ADContainer(null));
        manager.openPlaque(plaque, container);
        manager.openPlaque(plaque, container);
        ADParam unloaded = param(7, "plaque", "plaque3");
        manager.openPlaque(unloaded, container);
        assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess", "openFail", "openFail"), events(plaque));
        assertEquals(Arrays.asList("openFail"), events(unloaded));
    }

    @Test
    public void feedMessageIsPlacedFromTheParamAndShowsDownloads() {
        // The x, y, width and height params place the message view at 10,20 with a size of 300x200
        // in the activity's content frame.
        ADParam msg = param(8, "msg", "dlmsg1", "x", "10", "y", "20", "width", "300", "height", "200");
        manager.loadMsg(msg);
        idleFor(100);
        manager.openMsg(msg, container);
        View view = (View) find("close").getParent();
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        idleFor(100);
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(view.getLeft(), view.getTop(),
                view.getWidth(), view.getHeight()));
        // After the click, the download button reads 25% within 10 ms, Install after another 900
        // ms and Open after 300 ms more.
        view.performClick();
        idleFor(10);
        TextView button = (TextView) find(view, "button");
        assertEquals("25%", button.getText().toString());
        idleFor(900);
        assertEquals("Install", button.getText().toString());
        idleFor(300);
        assertEquals("Open", button.getText().toString());
        find(view, "close").performClick();
        assertNull(view.getParent());
        // Its ad was taken by the first open.
        manager.openMsg(msg, container);
        // A single successful open logs openSuccess twice before onADShow; the final openFail
        // comes from the reopen.
        assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess", "openSuccess", "openSuccess",
                "onADShow", "onClicked", "setStatusClosed", "openFail"), events(msg));
    }

    @Test
    public void feedMessageRendersEachImageModeTheAdapterKnows() {
        // Each mode is loaded as its own message ad. Modes 2, 3 and 16 are expected as SignleImg
        // with one image; 4 as GroupImgs with three images; 5 and 15 as video, with one image and
        // a media view.
        String[] modes = {"2", "3", "16", "4", "5", "15"};
        String[] types = {"SignleImg", "SignleImg", "SignleImg", "GroupImgs", "video", "video"};
        for (int i = 0; i < modes.length; i++) {
            ADParam msg = param(10 + i, "msg", "msg-" + modes[i], "width", "300", "height", "200");
            manager.loadMsg(msg);
            idleFor(100);
            NativeData data = SDKManager.getInstance().getNativeData(msg);
            assertEquals(types[i], data.getRenderType());
            assertEquals(i == 3 ? 3 : 1, data.getImageList().size());
            assertEquals(i >= 4, data.getMediaView() != null);
            if (i == 4) { // mode 15 opens the same way
                // The cover image hides while the SDK's video plays and comes back when it completes.
                manager.openMsg(msg, container);
                View cover = find((View) data.getMediaView().getParent(), "image");
                idleFor(100);
                // 100 ms after the open the cover is hidden; 3000 ms later it is visible again.
                assertEquals(View.GONE, cover.getVisibility());
                idleFor(3000);
                assertEquals(View.VISIBLE, cover.getVisibility());
                manager.closeMsg(msg);
            }
        }
        ADParam unknown = param(20, "msg", "msg-7");
        ADParam empty = param(21, "msg", "msg-0");
        manager.loadMsg(unknown);
        manager.loadMsg(empty);
        idleFor(100);
        manager.openPlaque(unknown, container);
        // Both params fail their load with setStatusLoadFail; opening the unknown one as a plaque
        // then reports openFail.
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadFail", "openFail"), events(unknown));
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadFail"), events(empty));
    }

    /**
     * Loads and opens a native splash, then repeatedly idles the looper with short sleeps until
     * the countdown view exists, and returns that view's parent as the splash root.
     */
    private View splash(ADParam param) {
        manager.loadMsg(param);
        idleFor(100);
        manager.openSplash(param, container);
        idleUntil(() -> activity.findViewById(R.id.countDownView) != null);
        idleFor(100);
        return (View) activity.findViewById(R.id.countDownView).getParent();
    }

    @Test
    public void feedSplashShowsTheFramedImageUntilTheCountdownEnds() {
        // An app icon that is no bitmap (a vector, say) is drawn at its own size.
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(48, 48);
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), icon);
        ADParam param = param(30, "splash", "splash1");
        View root = splash(param);
        // The splash root is a direct child of the splash layout, and its image is drawn at
        // 288x161, the same size as the plaque image above.
        assertSame(SDKManager.getInstance().getLayout("splash"), root.getParent());
        ImageView image = root.findViewById(R.id.img_vertical_big);
        assertNotNull(image.getDrawable());
        assertEquals(Arrays.asList(288, 161), Arrays.asList(image.getWidth(), image.getHeight()));
        ImageView iconView = root.findViewById(R.id.img_app_icon);
        // The 48x48 GradientDrawable icon comes back as a BitmapDrawable that is 48 px wide.
        assertEquals(48, ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth());
        assertEquals(activity.getPackageName(), ((TextView) root.findViewById(R.id.tv_app_name)).getText().toString());
        // A click during the countdown does not end the splash; after 5000 ms it is gone, and
        // openSuccess is logged only after onClicked.
        root.performClick();
        idleFor(5000);
        assertNull(root.getParent());
        assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess", "onSelfShow", "onADShow", "onClicked",
                "openSuccess", "setStatusClosed"), events(param));
    }

    /**
     * An open before any load fails at once. While the first splash is showing, a second loaded
     * splash logs onSelfShow and then fails and closes; the test waits for that close to be
     * logged, and then a tap on the countdown removes the first splash.
     */
    @Test
    public void feedSplashRefusesASecondAndEndsOnACountdownTap() {
        ADParam unloaded = param(31, "splash", "splash2");
        manager.openSplash(unloaded, container);
        ADParam first = param(32, "splash", "splash3");
        View root = splash(first);
        ADParam second = param(33, "splash", "splash4");
        manager.loadMsg(second);
        idleFor(100);
        manager.openSplash(second, container);
        idleUntil(() -> events(second).contains("setStatusClosed"));
        root.findViewById(R.id.countDownView).performClick();
        assertNull(root.getParent());
        assertEquals(Arrays.asList("openFail"), events(unloaded));
        assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess", "onSelfShow", "onADShow", "openSuccess",
                "setStatusClosed"), events(first));
        assertEquals(Arrays.asList("onDataLoaded", "setNativeDataLoadSuccess", "onSelfShow", "openFail",
                "setStatusClosed"), events(second));
    }
}
