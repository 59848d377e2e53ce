package com.mintegral.msdk.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.AdTestBase;
import com.mintegral.msdk.base.common.e.a_2;
import com.mintegral.msdk.base.common.e.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MintegralTest extends AdTestBase {
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    private final List<a_2.a_3> states = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch finished = new CountDownLatch(1);

    @Test
    public void runnerRunsATaskAndReportsItsStates() throws InterruptedException {
        new b(RuntimeEnvironment.getApplication()).a(task("one"), this::record);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(asList("one"), ran);
        assertEquals(asList(a_2.a_3.RUNNING, a_2.a_3.FINISH), states);
    }

    @Test
    public void aCancelledTaskDoesNotRun() throws InterruptedException {
        b runner = new b(RuntimeEnvironment.getApplication(), 1);
        a_2 cancelled = task("cancelled");
        cancelled.d();
        runner.b(cancelled);
        // one thread: the next task runs after the cancelled one
        runner.a(task("next"), this::record);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(asList("next"), ran);
    }

    @Test
    public void preferencesPutReadListAndRemove() {
        com.mintegral.msdk.base.a.a.a_2 prefs = com.mintegral.msdk.base.a.a.a_2.a();
        prefs.a("name", "value");
        prefs.a("count", 3);
        assertEquals("value", prefs.a("name"));
        assertEquals(3, prefs.b("count", 0));
        assertEquals(new HashSet<>(asList("name", "count")), new HashSet<>(prefs.b()));
        prefs.b("name");
        assertEquals("", prefs.a("name"));
        assertEquals(asList("count"), prefs.b());
    }

    private a_2 task(String name) {
        return new a_2() {
            @Override
            public void a() {
                ran.add(name);
            }

            @Override
            public void b() {
            }
        };
    }

    private void record(a_2.a_3 state) {
        states.add(state);
        if (state == a_2.a_3.FINISH) {
            finished.countDown();
        }
    }
}
