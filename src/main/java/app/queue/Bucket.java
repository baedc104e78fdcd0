package app.queue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import command.Command;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class Bucket {
  public final PoolManager owner;
  public QueueItem[] items;
  public int position;
  public int count;

  public Bucket(@NonNull PoolManager owner) {
    this.owner = owner;
    // Capacity starts at 5 and grows 5 at a time, as in 5, 10, 15.
    this.items = (QueueItem[]) Array.newInstance(owner.itemType, 5);
    this.position = -1;
    this.count = 0;
  }

  public final synchronized void add(@NonNull Command item) {
    if (this.count == this.items.length) {
      this.items =
          Arrays.copyOf(this.items, this.items.length + 5);
    }

    this.items[this.count++] = (QueueItem) item;
  }

  public final synchronized void clear() {
    if (this.items.length > 5) {
      this.items = (QueueItem[]) Array.newInstance(owner.itemType, 5);
    } else {
      Arrays.fill((QueueItem[]) this.items, (Object) null);
    }

    this.count = 0;
    // position -1 makes the next acquire start from index 0.
    this.position = -1;
  }

  @Nullable
  public final synchronized Command removeByKey(@NonNull String method) {
    int i = 0;

    while (i < this.count) {
      Command item = (Command) this.items[i];

      if (item.getName().equals(method)) {
        QueueItem[] array = this.items;
        int last = this.count - 1;
        this.count = last;
        // The last item fills the gap, so removal does not keep order.
        array[i] = (QueueItem) array[last];
        this.items[last] = null;

        // A grown array is trimmed when count lands on a multiple of 5; with length 10 and 5 items
        // left, it becomes length 5.
        if (this.items.length > 5
                && last % 5 == 0) {
          this.items =
                  Arrays.copyOf(this.items, last);
        }

        return item;
      }

      ++i;
    }

    return null;
  }
}
