/*
 * Checks the stand-alone KSSpalsh, which loads a splash from the ids it is given, starts
 * KSSplashActivity without an AD_PARAM extra, and reports splashTrack lines under the kuaishou
 * platform. A good load tracks LOADSUCC, SHOW and CLICKED as the test drives the activity, while a
 * load error tracks only LOADFAIL and a missing id logs nothing at all.
 */
package com.brilavan.ad.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brilavan.ad.common.AdTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Its own class: the stand-alone splash initialises the SDK itself, so nothing here may do it first. */
public class KSSpalshTest extends AdTestBase {

    @Test
    public void standAloneSplashTracksLoadShowAndClick() {
        new KSSpalsh().openSplash("12", "ks-app", "key");
        idleFor(10);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent carries no AD_PARAM extra, unlike the intent from KSAgent's splash.
        assertFalse(intent.hasExtra("AD_PARAM"));
        Activity splash = Robolectric.buildActivity(KSSplashActivity.class, intent).setup().get();
        idleFor(10);
        find(splash.getWindow().getDecorView(), "click").performClick();
        assertEquals(Arrays.asList("LOADSUCC", "SHOW", "CLICKED"), tracks("kuaishou", "12"));
    }

    @Test
    public void loadErrorOrMissingIdsStartNothing() {
        new KSSpalsh().openSplash(null, "ks-app", "key");
        new KSSpalsh().openSplash("12", null, "key");
        idleFor(10);
        // A null position id or app id logs nothing under the ADParam tag, not even a track line.
        assertTrue(ShadowLog.getLogsForTag("ADParam").isEmpty());
        // Code 0 fails its load: only LOADFAIL is tracked, and no activity is started.
        new KSSpalsh().openSplash("0", "ks-app", "key");
        idleFor(10);
        assertEquals(Arrays.asList("LOADFAIL"), tracks("kuaishou", "0"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
