/*
 * Drives AdNativeRend with Headline native data. For each test, load() gets a msg param's data
 * through NativeAdManager, and rend() preloads the pictures, renders at a size and position and
 * returns the newest view on SDKManager's "msg" layer. The test then checks that view's layout
 * params and the event names recorded for the param. The renderer is a shared singleton, and only
 * its private bitmapsMap shows when a preload has finished, so that map is read by reflection. The
 * Headline SDK is initialised before each test because its loads fail without an app id.
 */
package com.brilavan.game;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.headline.ad.HeadlineSdk;
import app.headline.ad.NativeAdManager;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.GifBorderView;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeFullScreenView;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.mediation.ad.headline.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AdNativeRendTest extends AdTestBase {
    /**
     * The events a successful load() leaves before any preload or render.
     */
    private static final List<String> LOADED = asList("onDataLoaded", "setNativeDataLoadSuccess");
    /**
     * This is the singleton instance, so views and bitmaps it keeps persist across tests in the
     * class; each test uses its own id and position.
     */
    private final AdNativeRend rend = AdNativeRend.getInstance();

    @Before
    public void initNetwork() {
        HeadlineSdk.getInstance().init("5001121");
    }

    @Test
    public void preloadKeepsTheBitmapsOfEveryImage() {
        ADParam p = load(1, "945000001-4", 0);
        rend.loadNativeAdResource(p);
        idleUntil(() -> bitmaps(p) != null);
        assertEquals(3, bitmaps(p).size());
        // images arriving before the last are no failure
        assertEquals(LOADED, events(p));
    }

    @Test
    public void renderShowsAMessageViewUntilItsClose() {
        ADParam p = load(2, "945000001", 0);
        View view = rend(p, 300, 150, 10, 20);
        assertTrue(view instanceof NativeMsgView);
        // The order is width, height, x, y, which are the arguments given to rend() unchanged.
        assertEquals(asList(300, 150, 10, 20), place(view));
        click("close");
        assertNull(view.getParent());
        // the second openSuccess and onADShow come from the SDK's show of the registered view
        assertEquals(asList("onDataLoaded", "setNativeDataLoadSuccess", "openSuccess", "openSuccess", "onADShow",
                "setNativeDataClosedStatus"), events(p));
    }

    @Test
    public void closeByPositionRemovesTheView() {
        ADParam p = load(3, "945000001", 0);
        View view = rend(p, 300, 150, 10, 20);
        // The position is "msg" + id, as load() builds it, so closing by position finds this view.
        ADManager.getInstance().closeAD("msg3");
        assertNull(view.getParent());
        assertEquals("setNativeDataClosedStatus", last(p));
    }

    @Test
    public void failingPicturesFailTheOpen() {
        // This param never had data loaded, and the failure is checked without idling, so it is
        // reported at once.
        ADParam none = new ADParam(4, "msg", "945000001", "msg4", "msg", 0, new HashMap<>());
        rend.loadNativeAdResource(none);
        assertEquals("NativeAd load failed.", failure(none));

        ADParam p = load(5, "945000001", 0);
        NativeData data = SDKManager.getInstance().getNativeData(p);
        new File(data.getImageList().get(0).substring("file://".length())).delete();
        rend.loadNativeAdResource(p);
        // A picture failure arrives only after the looper runs, so the test waits for it.
        idleUntil(() -> failure(p) != null);
        assertEquals("Picture load failed.", failure(p));
        // no bitmaps kept and no media view
        rend.rendNativeAD(data, 300, 150, 0, 0);
        // The failed preload kept no bitmaps, so a render attempt fails with its own message.
        assertEquals("Bitmap is null", failure(p));
    }

    @Test
    public void secondRenderReplacesTheFirstAndFitsTheScreen() {
        ADParam p = load(6, "945000001", 0);
        View first = rend(p, 300, 150, 10, 20);
        View view = rend(p, 300, 0, 10, 300);
        // The second render removes the first view from the layer.
        assertNull(first.getParent());
        // height 0 is 16:9; y + width passes the 470 px screen: width 470 - 300, centred on 320
        assertEquals(asList(170, 168, 75, 300), place(view));
    }

    @Test
    public void fullScreenFillsTheLayerUntilItsClose() {
        ADParam p = load(7, "945000001", 1);
        View view = rend(p, 300, 150, 10, 20);
        assertTrue(view instanceof NativeFullScreenView);
        // Substyle 1 gives a full-screen view that ignores the requested size and the 10, 20
        // offset.
        assertEquals(asList(MATCH_PARENT, MATCH_PARENT, 0, 0), place(view));
        click("close");
        assertNull(view.getParent());
        assertEquals(asList("onDataLoaded", "setNativeDataLoadSuccess", "openSuccess", "openSuccess", "onADShow",
                "setNativeDataClosedStatus"), events(p));
    }

    @Test
    public void mainPictureStacksMediaCloseLogoAndBorder() {
        ADParam p = load(8, "945000001-5", 2);
        NativeData data = SDKManager.getInstance().getNativeData(p);
        ViewGroup view = (ViewGroup) rend(p, 320, 100, 0, 0);
        // height from the 690x388 picture
        assertEquals(asList(320, 179, 0, 0), place(view));
        // The children are expected in the order picture (index 0, unchecked), media view, close
        // image, logo, then border.
        assertSame(data.getMediaView(), view.getChildAt(1));
        ImageView close = (ImageView) view.getChildAt(2);
        assertEquals(R.drawable.native_close, shadowOf(close.getDrawable()).getCreatedFromResId());
        assertSame(data.getAdLogo(), ((BitmapDrawable) ((ImageView) view.getChildAt(3)).getDrawable()).getBitmap());
        assertTrue(view.getChildAt(4) instanceof GifBorderView);
        close.performClick();
        assertNull(view.getParent());
        // Closing through this close image reports setStatusClosed, where the message and
        // full-screen views report setNativeDataClosedStatus.
        assertEquals(asList("onDataLoaded", "setNativeDataLoadSuccess", "openSuccess", "openSuccess", "onADShow",
                "setStatusClosed"), events(p));
    }

    @Test
    public void modelRendersAnEmptyContainer() {
        ADParam p = load(9, "945000001", 0);
        ((NativeAdData) SDKManager.getInstance().getNativeData(p)).setRenderType("model");
        ViewGroup view = (ViewGroup) rend(p, 320, 180, 0, 0);
        assertEquals(0, view.getChildCount());
        assertEquals(asList(320, 180, 0, 0), place(view));
        // A model render still reports onADShow as its last event.
        assertEquals("onADShow", last(p));
    }

    /** A msg param at position "msg" + id, with the native data the Headline adapter loaded for it. */
    private static ADParam load(int id, String code, int substyle) {
        ADParam p = new ADParam(id, "msg", code, "msg" + id, "msg", substyle, new HashMap<>());
        new NativeAdManager().loadMsg(p);
        // Idling runs the posted load callbacks, so the param has its data before it is returned.
        idleFor(0);
        return p;
    }

    /** Preloads and renders the param's data; returns the newest view on the msg layer. */
    private View rend(ADParam p, int width, int height, int x, int y) {
        rend.loadNativeAdResource(p);
        // Rendering before the bitmaps are kept would fail with "Bitmap is null", as
        // failingPicturesFailTheOpen shows.
        idleUntil(() -> bitmaps(p) != null);
        rend.rendNativeAD(SDKManager.getInstance().getNativeData(p), width, height, x, y);
        idleFor(0);
        ViewGroup layer = SDKManager.getInstance().getLayout("msg");
        // This relies on the render adding its view last on the layer.
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    private static List<Integer> place(View view) {
        // The cast fails for views whose layout params carry no margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return asList(lp.width, lp.height, lp.leftMargin, lp.topMargin);
    }

    private static String last(ADParam p) {
        List<String> events = events(p);
        // This throws if the param recorded no events.
        return events.get(events.size() - 1);
    }

    /** The bitmaps AdNativeRend keeps for the param; nothing else tells when the preload is done. */
    private List<?> bitmaps(ADParam p) {
        try {
            // The field name is matched as a string, so renaming the field in AdNativeRend makes
            // every caller fail with an AssertionError.
            Field field = AdNativeRend.class.getDeclaredField("bitmapsMap");
            field.setAccessible(true);
            // The map is keyed by the param and gives null until the preload stores its list.
            return (List<?>) ((Map<?, ?>) field.get(rend)).get(p);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
