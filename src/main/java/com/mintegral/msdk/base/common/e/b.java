/*
 * Runs a_2 tasks on a ThreadPoolExecutor and keeps each task in a map by its key k_2 until it
 * finishes or is cancelled. Registration replaces the task's listener with a wrapper that updates
 * the map under this runner's lock, then forwards the state to the caller's listener.
 */
package com.mintegral.msdk.base.common.e;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread-pool runner. Tasks are tracked by their own key a_2.k_2.
 */
public final class b {
    ThreadPoolExecutor executor;
    HashMap<Long, a_2> tasks;
    WeakReference<Context> contextRef;

    public b(Context context, int threadCount) {
        // Zero becomes one thread; the pool is fixed-size with an unbounded queue, so extra tasks
        // wait instead of being rejected, and idle threads end after 15 seconds.
        if (threadCount == 0) {
            executor = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque());
        } else {
            executor = new ThreadPoolExecutor(threadCount, threadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque());
        }
        executor.allowCoreThreadTimeOut(true);
        tasks = new HashMap<>();
        contextRef = new WeakReference<>(context);
    }

    /**
     * With no queue capacity, each task goes to an idle thread or a newly made one, with no upper
     * bound on threads.
     */
    public b(Context context) {
        (executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 15L, TimeUnit.SECONDS, new SynchronousQueue()))
                .allowCoreThreadTimeOut(true);
        tasks = new HashMap<>();
        contextRef = new WeakReference<>(context);
    }

    public b(Context context, String name) {
        // On four processors this gives 4 * 2 + 1 = 9 threads, each ending after one idle second.
        int threadCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
        (executor = new ThreadPoolExecutor(threadCount, threadCount, 1L, TimeUnit.SECONDS, new LinkedBlockingDeque())).allowCoreThreadTimeOut(true);
        tasks = new HashMap<>();
        contextRef = new WeakReference<>(context);
    }

    public final synchronized void a(a_2 task) {
        // Only a task still in the map is cancelled; its wrapped CANCEL listener already removes
        // it under the same reentrant lock, so the remove below finds nothing left.
        if (task != null && tasks.containsKey(task.k_2)) {
            a_2 registered = tasks.get(task.k_2);
            if (registered != null) {
                registered.d();
            }
            tasks.remove(Long.valueOf(task.k_2));
        }
    }

    private synchronized void b(a_2 task, a_2.b listener) {
        this.tasks.put(task.k_2, task);
        task.j_2 = new a_2.b() {
            @Override
            public final void a(a_2.a_3 state) {
                // Pool threads report here too, so the map is changed under the runner's lock.
                synchronized (b.this) {
                    if (state == a_2.a_3.CANCEL) {
                        b.this.tasks.remove(Long.valueOf(task.k_2));
                    } else if (state == a_2.a_3.FINISH) {
                        b.this.tasks.remove(Long.valueOf(task.k_2));
                    } else if (state == a_2.a_3.RUNNING && b.this.contextRef.get() == null) {
                        b.this.a();
                    }
                }
                // The caller's listener runs outside the lock, on whichever thread changed the
                // state.
                a_2.b callback = listener;
                if (callback != null) {
                    callback.a(state);
                }
            }
        };
    }

    /**
     * Cancels over a copy of the tracked tasks, since their cancel listeners remove them, then
     * clears. Exceptions are swallowed.
     */
    public final synchronized void a() {
        try {
            for (Map.Entry<Long, a_2> entry : new HashMap<>(tasks).entrySet()) {
                entry.getValue().d();
            }
            tasks.clear();
        } catch (Exception e) {
        }
    }

    public final void b(a_2 task) {
        // Registering before handing the task to the pool means its first state change already
        // finds it in the map.
        b(task, null);
        executor.execute(task);
    }

    public final void a(a_2 task, a_2.b listener) {
        b(task, listener);
        executor.execute(task);
    }
}
