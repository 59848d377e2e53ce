/*
 * Checks that loads on two ad networks fail until their SDK is initialised, and that a Headline
 * init takes effect only once. Only the first init with a usable id counts, and the later init is
 * ignored.
 */
package com.brilavan.ad.common;

import static org.junit.Assert.assertEquals;

import app.headline.ad.HeadlineNativeAgent;
import app.headline.ad.HeadlineSdk;
import com.brilavan.ad.ADAgents.KSAgent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The networks' one-time initialisation. Its own class: each test class runs in a fresh JVM, and an
 * initialised SDK stays initialised for the process.
 */
public class SdkInitTest extends AdTestBase {

    @Test
    public void headlineLoadsWorkOnlyOnceTheSdkHasAnAppId() {
        HeadlineNativeAgent agent = new HeadlineNativeAgent();
        ADParam before = param(1, "plaque", "945000001");
        agent.loadPlaque(before);
        // A null id and an empty id both leave the SDK uninitialised, so the load with emptyId
        // below still fails.
        HeadlineSdk.getInstance().init(null);
        HeadlineSdk.getInstance().init("");
        ADParam emptyId = param(2, "plaque", "945000001");
        agent.loadPlaque(emptyId);
        idleFor(100);
        assertEquals(Arrays.asList("setStatusLoadFail"), events(before));
        assertEquals(Arrays.asList("setStatusLoadFail"), events(emptyId));

        HeadlineSdk.getInstance().init("5001121");
        // A second init with another id is ignored, so the checks below expect exactly one TTAdSdk
        // log line, and that line carries the first id, 5001121.
        HeadlineSdk.getInstance().init("5001122");
        ADParam after = param(3, "plaque", "945000001");
        agent.loadPlaque(after);
        idleFor(100);
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess"), events(after));
        // Initialised once, named by the package label.
        assertEquals(1, ShadowLog.getLogsForTag("TTAdSdk").size());
        assertEquals("init appId=5001121 appName=" + RuntimeEnvironment.getApplication().getPackageName(),
                ShadowLog.getLogsForTag("TTAdSdk").get(0).msg);
    }

    @Test
    public void kuaishouLoadsWorkOnlyAfterInit() {
        KSAgent agent = new KSAgent();
        ADParam before = param(4, "video", "101");
        agent.loadVideo(before);
        idleFor(100);
        assertEquals(Arrays.asList("setStatusLoadFail"), events(before));

        // The agent built before this call serves the next load, so the init applies to existing
        // agents too.
        KSAgent.initKsSDK(RuntimeEnvironment.getApplication(), "ks-app");
        ADParam after = param(5, "video", "101");
        agent.loadVideo(after);
        idleFor(100);
        assertEquals(Arrays.asList("onDataLoaded", "setStatusLoadSuccess"), events(after));
    }
}
