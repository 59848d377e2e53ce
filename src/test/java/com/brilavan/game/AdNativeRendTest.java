package com.brilavan.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeFullScreenView;
import com.brilavan.ad.nat.NativeMsgView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdNativeRendTest extends AdTestBase {
    private final AdNativeRend rend = AdNativeRend.getInstance();
    private ViewGroup shown;

    @Test
    public void loadedPictureShowsAsBottomButtonMessage() throws IOException {
        ADParam p = param(1, "msg", "m1");
        NativeAdData data = data(p, png(640, 360));
        data.setImageList(asList(png(640, 360), png(320, 180)));
        assertSame(data, SDKManager.getInstance().getNativeData(p));
        rend.loadNativeAdResource(p);
        idleUntil(() -> loaded(p));
        rend.rendNativeAD(data, 300, 150, 10, 20);
        assertTrue(shown instanceof NativeMsgView);
        assertSame(SDKManager.getInstance().getLayout("msg"), shown.getParent());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shown.getLayoutParams();
        assertEquals(asList(300, 150, 10, 20), asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
        assertEquals(asList("setNativeDataLoadSuccess", "openSuccess"), events(p));
    }

    @Test
    public void substyleAndRenderTypeChooseTheView() throws IOException {
        String url = png(400, 300);
        ADParam full = new ADParam(1, "msg", "m1", "full", "msg", 1, new HashMap<>());
        ADParam picture = new ADParam(2, "msg", "m2", "picture", "msg", 2, new HashMap<>());
        NativeAdData fullData = data(full, url);
        NativeAdData pictureData = data(picture, url);
        rend.loadNativeAdResource(full);
        rend.loadNativeAdResource(picture);
        idleUntil(() -> loaded(full) && loaded(picture));
        rend.rendNativeAD(fullData, 300, 150, 10, 20);
        assertTrue(shown instanceof NativeFullScreenView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shown.getLayoutParams().height);
        // the main picture takes its height from the picture
        rend.rendNativeAD(pictureData, 320, 100, 0, 0);
        assertEquals(240, shown.getLayoutParams().height);
        // a model ad fills an empty container; height 0 means 16:9
        ADParam model = param(3, "msg", "m3");
        NativeAdData modelData = data(model, null);
        modelData.setRenderType("model");
        rend.rendNativeAD(modelData, 320, 0, 0, 0);
        assertEquals(asList(0, 180), asList(shown.getChildCount(), shown.getLayoutParams().height));
        for (ADParam p : asList(full, picture, model)) {
            assertEquals(asList("setNativeDataLoadSuccess", "openSuccess"), events(p));
        }
    }

    @Test
    public void closeByPositionRemovesTheAd() {
        ADParam p = param(1, "msg", "m1");
        NativeAdData data = data(p, null);
        data.setRenderType("model");
        rend.rendNativeAD(data, 320, 180, 0, 0);
        ADManager.getInstance().closeAD("msgPosition");
        assertNull(shown.getParent());
        assertNull(SDKManager.getInstance().getNativeData(p));
        assertEquals(asList("setNativeDataLoadSuccess", "openSuccess", "setNativeDataClosedStatus"), events(p));
    }

    @Test
    public void missingPicturesFailTheOpen() {
        ADParam noData = param(1, "msg", "m1");
        rend.loadNativeAdResource(noData);
        assertEquals("NativeAd load failed.", failure(noData));

        ADParam badUrl = param(2, "msg", "m2");
        data(badUrl, "file:///no/such.png");
        rend.loadNativeAdResource(badUrl);
        idleUntil(() -> failure(badUrl) != null);
        assertEquals("Picture load failed.", failure(badUrl));

        ADParam unloaded = param(3, "msg", "m3");
        rend.rendNativeAD(data(unloaded, "file:///no/such.png"), 300, 150, 0, 0);
        assertEquals("Bitmap is null", failure(unloaded));
    }

    /** Native data as an adapter builds it, kept by the param. */
    private NativeAdData data(ADParam param, String url) {
        NativeAdData data = new NativeAdData(activity, param);
        data.setRenderType("SignleImg");
        data.setImageList(url == null ? null : asList(url));
        data.setRegisterListener((container, clickViews, layoutParams) -> shown = container);
        param.setNativeDataLoadSuccess(data);
        return data;
    }

    private static String png(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    /** Whether the param's bitmaps are loaded (AdNativeRend keeps them privately). */
    private boolean loaded(ADParam param) {
        try {
            Field field = AdNativeRend.class.getDeclaredField("bitmapsMap");
            field.setAccessible(true);
            return ((Map<?, ?>) field.get(rend)).containsKey(param);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
