/*
 * Base task for a pool: a subclass supplies the work in a() and cancel cleanup in b(), while run()
 * and d() move the state through a_3 and report each change to j_2.
 */
package com.mintegral.msdk.base.common.e;

public abstract class a_2 implements Runnable {
    // number of tasks created so far
    public static long h_3;
    // this task's own key, taken from the counter when it is made
    public final long k_2;
    public b j_2;
    public a_3 i_2 = a_3.READY;

    public a_2() {
        h_3 += 1L;
        k_2 = h_3;
    }

    @Override
    public final void run() {
        try {
            // Only a READY task does its work, so one cancelled before it starts skips a(); if a()
            // throws, FINISH is never reported.
            if (i_2 == a_3.READY) {
                a(a_3.RUNNING);
                a();
                a(a_3.FINISH);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void d() {
        // Repeat cancels are ignored, so d() calls b() at most once.
        if (i_2 != a_3.CANCEL) {
            a(a_3.CANCEL);
            b();
        }
    }

    private void a(a_3 state) {
        this.i_2 = state;
        b listener = this.j_2;
        if (listener != null) {
            listener.a(state);
        }
    }

    public abstract void a();

    public abstract void b();

    public interface b {
        void a(a_3 state);
    }

    public enum a_3 {
        READY,
        RUNNING,
        PAUSE,
        CANCEL,
        FINISH
    }
}
