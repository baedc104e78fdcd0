/*
 * Singleton dispatcher whose dispatch method ignores the context and hands every block to
 * d_2.d.c.c with the fixed arguments j_2.h and false.
 */
package app.scheduler;

import B4.B_2;

import I4.d_2;
import I4.j_2;

import coroutine.context.i_2;

public final class SchedulerDispatcher extends B_2 {
    public static final SchedulerDispatcher instance = new SchedulerDispatcher();

    @Override
    public final void e(i_2 context, Runnable block) {
        d_2.d.c.c(block, j_2.h, false);
    }
}
