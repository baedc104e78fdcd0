/*
 * The timeout task for a Scheduler batch; start and end mark the batch's slice of the current
 * group's target. When it runs, it asks the group to remove entries in that range through a
 * DeviceCollector, which can set the finished flag. If the flag is set, it calls the listener's
 * onTimeout and resets the group. It does nothing when there is no current group.
 */
package app.queue;

import com.google.firebase.auth.internal.g_2;

import group.GroupBase;

import java.util.TimerTask;

import listener.QueueListener;

import net.melmeza.melmeza.bluetooth.DeviceCollector;

public final class ReleaseTask extends TimerTask {
  public final Scheduler scheduler;
  public final int start;
  public final int end;

  public ReleaseTask(Scheduler scheduler, int start, int end) {
    this.scheduler = scheduler;
    this.start = start;
    this.end = end;
  }

  @Override
  public final void run() {
    final GroupBase group = scheduler.pool.current;
    if (group == null) {
      return;
    }
    // A one-element array, so DeviceCollector can write a result back that this method can read.
    final boolean[] finished = {false};
    group.removeMatching(
        start,
        end,
        new DeviceCollector(finished));
    if (finished[0]) {
      g_2 listener = scheduler.listener;
      if (listener != null) {
        ((QueueListener) listener.b).onTimeout();
      }
      scheduler.pool.current.resetGroup();
    }
  }
}
