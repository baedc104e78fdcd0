/*
 * Bounded ring buffer of scheduler tasks, addressed by two ever-growing counters masked to 128
 * slots. addToBuffer stores a task and then advances producerIndex. takeTask claims the oldest
 * slot with a compare-and-set on consumerIndex and empties it. tryTakeAt removes a task from a
 * chosen slot without moving either counter, leaving a null hole that takeTask skips.
 * blockingTasksInBuffer counts stored tasks whose taskContext.a equals 1.
 */
package app.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class WorkQueue {
    public static final AtomicReferenceFieldUpdater lastScheduledTaskUpdater = AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");
    public static final AtomicIntegerFieldUpdater producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");
    public static final AtomicIntegerFieldUpdater consumerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "consumerIndex");
    public static final AtomicIntegerFieldUpdater blockingTasksInBufferUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");
    private volatile Object lastScheduledTask = null;
    private volatile int producerIndex = 0;
    private volatile int consumerIndex = 0;
    private volatile int blockingTasksInBuffer = 0;
    public final AtomicReferenceArray buffer = new AtomicReferenceArray(128);

    // Returns the task back when the buffer is full, null once it was added.
    public final SchedulerTask addToBuffer(SchedulerTask task) {
        // The buffer counts as full at 127 outstanding tasks, so one slot stays free. With
        // producerIndex 130 and consumerIndex 3 the difference is 127, and the task is handed
        // back.
        if (producerIndexUpdater.get(this) - consumerIndexUpdater.get(this) == 127) {
            return task;
        }

        if (task.taskContext.a == 1) {
            blockingTasksInBufferUpdater.incrementAndGet(this);
        }

        var index = producerIndexUpdater.get(this) & 127;

        // A consumer may have advanced consumerIndex past this slot but not yet cleared it, so
        // this waits until the old task is gone.
        while (buffer.get(index) != null) {
            Thread.yield();
        }

        // The slot is filled before producerIndex moves, so a consumer that sees the new index
        // finds the task in place. For example, producerIndex 130 writes slot 2.
        buffer.lazySet(index, task);
        producerIndexUpdater.incrementAndGet(this);
        return null;
    }

    public final SchedulerTask takeTask() {
        while (true) {
            var consumerIndex = consumerIndexUpdater.get(this);
            if (consumerIndex - producerIndexUpdater.get(this) == 0) {
                return null;
            }

            var index = consumerIndex & 127;
            // Winning the compare-and-set gives this thread sole claim to the slot; a loser
            // rereads both counters and tries again.
            if (consumerIndexUpdater.compareAndSet(this, consumerIndex, consumerIndex + 1)) {
                var task = (SchedulerTask) buffer.getAndSet(index, null);
                // A null slot means tryTakeAt already removed that task, so the loop moves on to
                // the next index.
                if (task == null) {
                    continue;
                }

                if (task.taskContext.a == 1) {
                    blockingTasksInBufferUpdater.decrementAndGet(this);
                }

                return task;
            }
        }
    }

    public final SchedulerTask tryTakeAt(int targetConsumerIndex, boolean blocking) {
        var index = targetConsumerIndex & 127;
        var buf = buffer;
        var task = (SchedulerTask) buf.get(index);

        // Only a task whose blocking kind matches the request is taken; for example, target index
        // 200 maps to slot 72.
        if (task != null && (task.taskContext.a == 1) == blocking) {
            do {
                // Retries while the slot still holds the same task; once another thread has taken
                // or replaced it, null is returned.
                if (buf.compareAndSet(index, task, null)) {
                    if (blocking) {
                        blockingTasksInBufferUpdater.decrementAndGet(this);
                    }
                    return task;
                }
            } while (buf.get(index) == task);
        }

        return null;
    }
}
