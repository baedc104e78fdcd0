/*
 * Adds QueueItems to the pool's current GroupBase, first creating an empty group and installing it
 * as both provider and current if there is none. The items new to the group in one call form a
 * batch at indexes offset up to groupSize in the group's target. Each of those commands gets an
 * ExpiringTask callback, and the batch shares one ReleaseTask that is scheduled on the OBD timer.
 */
package app.queue;

import androidx.annotation.NonNull;

import flags.ArrayAppender;

import com.google.firebase.auth.internal.g_2;

import command.Command;

import group.GroupBase;

import java.lang.reflect.Array;
import java.util.Arrays;

import app.main.ObdStateMachine;

public final class Scheduler {
  @NonNull public final PoolManager pool;
  /**
   * May be null; ExpiringTask and ReleaseTask check it before notifying.
   */
  public g_2 listener;

  public Scheduler(@NonNull final PoolManager pool) {
    this.pool = pool;
  }

  /** Adds the given items to the current group, skipping those already in it. */
  public final void schedule(@NonNull QueueItem... items) {
    // Locking on pool.itemType makes concurrent schedule calls run one at a time, so two batches
    // never read the same target and compute overlapping offsets.
    synchronized (this.pool.itemType) {
      if (this.pool.current == null) {
        final GroupBase group = new GroupBase();
        group.owner = this.pool;
        group.target = (QueueItem[]) Array.newInstance(pool.itemType, 0);
        group.index = 0;
        pool.provider = group;
        pool.current = group;
      }
      final QueueItem[] queue = (QueueItem[]) pool.current.target;
      QueueItem[] newItems;
      if (items.length != 0) {
        newItems = Arrays.copyOf(items, items.length);
        int minResult = 0;
        // Kept items are packed to the front by identity (==) against the group's current items.
        // Example: given {A, B, C} with B already queued, newItems becomes {A, C}. Repeats within
        // items itself are not filtered out.
        for (Object item : newItems) {
          QueueItem task = (QueueItem) item;
          QueueItem match = null;
          if (queue != null) {
            for (QueueItem member : queue) {
              if (member == task) {
                match = member;
                break;
              }
            }
          }
          if (match == null) {
            newItems[minResult++] = (QueueItem) item;
          }
        }
        newItems = Arrays.copyOf(newItems, minResult);
      } else {
        newItems = items;
      }

      if (newItems.length > 0) {
        // If the queue holds 3 items and 2 are new, the batch covers indexes 3 and 4, so offset is
        // 3 and groupSize is 5.
        final int offset = queue.length;
        final int groupSize = queue.length + newItems.length;
        final ReleaseTask timerTask = new ReleaseTask(this, offset, groupSize);
        for (QueueItem item : newItems) {
          ((Command) item).setCallback(
              new ExpiringTask(this, offset, groupSize, item, timerTask));
        }
        // Runs once after 3000 ms unless an ExpiringTask in the batch cancels it first.
        ObdStateMachine.obdTimer.schedule(timerTask, 3000);
        // The target becomes the old queue followed by the new items, so earlier batches keep
        // their offsets.
        pool.current.target =
            (QueueItem[])
                ArrayAppender.concat(
                    new QueueItem[][] {
                      queue, newItems
                    });
      }
    }
  }
}
