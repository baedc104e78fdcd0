/*
 * A response callback given to each command in a Scheduler batch; start and end mark that batch's
 * slice of the group's target array. On a response it asks the current group to remove matching
 * entries in that range. When removeMatching returns true, it cancels the timer shared by the
 * batch, notifies the scheduler's listener if one is set, and resets the group.
 */
package app.queue;

import androidx.annotation.NonNull;

import callback.ResponseCallback;

import com.google.firebase.auth.internal.g_2;

import command.Command;

import group.GroupBase;

import net.melmeza.melmeza.obd.obd1.TargetAdapter;

import response.ResponseInfo;

public class ExpiringTask extends ResponseCallback {
  public final Scheduler scheduler;
  public final int start;
  public final int end;
  public final ReleaseTask timer;

  public ExpiringTask(Scheduler scheduler, int start, int end, QueueItem task, ReleaseTask timer) {
    super(task);
    this.scheduler = scheduler;
    this.start = start;
    this.end = end;
    this.timer = timer;
  }

  @Override
  public final void onResponse(@NonNull final byte[] data, @NonNull final ResponseInfo tag) {
    Command command = (Command) item;
    // A command that carries a QueueMarker is rejected with a ClassCastException.
    if (command.find(QueueMarker.class) != null) {
      throw new ClassCastException();
    }
    final GroupBase group = scheduler.pool.current;
    if (group != null) {
      if (group.removeMatching(
          start,
          end,
          new TargetAdapter(command))) {
        // Cancelling stops the batch's ReleaseTask from running later and calling onTimeout for a
        // batch that is already done.
        timer.cancel();
        g_2 listener = scheduler.listener;
        if (listener != null) {
          listener.b(scheduler);
        }
        scheduler.pool.current.resetGroup();
      }
    }
  }
}
