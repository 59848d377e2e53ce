/*
 * Exercises the Mintegral base settings store, reached through the static a() of
 * com.mintegral.msdk.base.a.a.a_2, and task objects of type a_2 handed to runners of type b.
 * Before each test, the context is set on the controller singleton, which the settings store
 * depends on. The task() helper records the name in ran when a task runs and records "cancel "
 * plus the name when it is cancelled. Runner tests sync through latches: hold() keeps a task
 * blocked on a pool thread, and drain() queues an "end" task and waits for its FINISH.
 */
package com.mintegral.msdk.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brilavan.ad.common.AdTestBase;
import com.mintegral.msdk.base.common.e.a_2;
import com.mintegral.msdk.base.common.e.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MintegralTest extends AdTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final com.mintegral.msdk.base.a.a.a_2 prefs = com.mintegral.msdk.base.a.a.a_2.a();
    /**
     * Task bodies run on pool threads while the test thread reads these lists, hence the
     * synchronized wrappers.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    private final List<a_2.a_3> states = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void initSdk() {
        setContext(app);
    }

    @Test
    public void settingsStoreKeepsStringsAndInts() {
        prefs.a("name", "value");
        prefs.a("count", 3);
        assertEquals("value", prefs.a("name"));
        assertEquals(3, prefs.b("count", 0));
        // With a context, a key that was never written reads as "".
        assertEquals("", prefs.a("missing"));
        assertEquals(new HashSet<>(asList("name", "count")), new HashSet<>(prefs.b()));
        // Removing "name" leaves "count" as the only key listed.
        prefs.b("name");
        assertEquals(asList("count"), prefs.b());
    }

    @Test
    public void settingsStoreWithoutContextFallsBack() {
        setContext(null);
        prefs.a("off", "value");
        prefs.a("n", 3);
        // With no context, both writes are dropped: the string read gives null, the int read gives
        // its default 7, and the key list is null.
        assertNull(prefs.a("off"));
        assertEquals(7, prefs.b("n", 7));
        assertNull(prefs.b());
        setContext(app);
        // After the context is restored, "off" reads "", which shows the earlier write was never
        // stored.
        assertEquals("", prefs.a("off"));
        assertEquals(7, prefs.b("n", 7));
    }

    @Test
    public void taskRunsOnce() {
        a_2 task = task("one", null);
        // A listener set on the task itself receives each reported state.
        task.j_2 = states::add;
        task.run();
        // A second run reports nothing and does not call a() again.
        task.run();
        assertEquals(asList("one"), ran);
        // READY is the initial state: it is never reported
        assertEquals(asList(a_2.a_3.RUNNING, a_2.a_3.FINISH), states);
    }

    @Test
    public void cancelledTaskDoesNotRun() {
        a_2 task = task("one", null);
        task.d();
        // Cancelling twice records the cancel only once, and the later run never calls a().
        task.d();
        task.run();
        assertEquals(asList("cancel one"), ran);
    }

    @Test
    public void runnerRunsTasksOnEachPool() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(3);
        // Three constructor forms are checked, and each runner must run its task before the shared
        // 5 s timeout.
        for (b runner : asList(new b(app, 0), new b(app), new b(app, "pool"))) {
            runner.b(task("one", done::countDown));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void runnerHandsStatesToListener() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new b(app).a(task("one", null), state -> {
            states.add(state);
            if (state == a_2.a_3.FINISH) {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(asList(a_2.a_3.RUNNING, a_2.a_3.FINISH), states);
    }

    @Test
    public void runnerCancelsTrackedTasks() throws InterruptedException {
        // The expected order reads the 1 as a single worker: while "first" blocks, the other tasks
        // queue in order.
        b runner = new b(app, 1);
        CountDownLatch release = hold(runner, "first");
        a_2 second = task("second", null);
        runner.b(second);
        runner.b(task("third", null));
        runner.b(task("fourth", null));
        // The queued "second" gets its cancel callback and never runs, while "third" and "fourth"
        // still run in order.
        runner.a(second);
        release.countDown();
        drain(runner);
        assertEquals(asList("first", "cancel second", "third", "fourth", "end"), ran);
        ran.clear();
        release = hold(runner, "fifth");
        runner.b(task("sixth", null));
        runner.b(task("seventh", null));
        // Cancelling everything reaches the running "fifth" too, after its a() has already
        // recorded it. The order of the callbacks is not fixed, hence the set comparison.
        runner.a();
        release.countDown();
        drain(runner);
        // finished tasks are no longer tracked: only these three are cancelled, and the waiting ones never run
        assertEquals(5, ran.size());
        assertEquals(new HashSet<>(asList("fifth", "cancel fifth", "cancel sixth", "cancel seventh", "end")), new HashSet<>(ran));
    }

    private CountDownLatch hold(b runner, String name) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
        runner.b(task(name, () -> {
            started.countDown();
            // The timeout keeps a release the test never sends from blocking the pool thread for
            // good, and the await result is ignored.
            await(release);
        }));
        assertTrue(started.await(5, TimeUnit.SECONDS));
        return release;
    }

    private void drain(b runner) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        runner.a(task("end", null), state -> {
            if (state == a_2.a_3.FINISH) {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static void setContext(Context context) {
        com.mintegral.msdk.base.controller.a_2.d().setContext(context);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private a_2 task(String name, Runnable body) {
        // a() is what the runner calls to run the task, and b() is what it calls on cancel.
        return new a_2() {
            @Override
            public void a() {
                ran.add(name);
                if (body != null) {
                    body.run();
                }
            }

            @Override
            public void b() {
                ran.add("cancel " + name);
            }
        };
    }
}
