/*
 * Holds six Buckets of ObdRequests, the current GroupBase and a Provider2. acquire moves through
 * the buckets by their position cursors and returns the next item it finds. releaseAll calls
 * cancel on every held item. Scheduler creates the current group and also installs it as provider.
 * SeekBarPreferenceItem.select moves requests into the bucket whose index equals the chosen level.
 */
package app.queue;

import app.requests.ObdRequest;

import androidx.annotation.NonNull;


import group.GroupBase;

import java.lang.reflect.Array;

import net.melmeza.melmeza.obd.obd1.TargetAdapter;

public final class PoolManager {
  @NonNull public final Bucket[] buckets;
  @NonNull public final Class itemType;
  public Provider2 provider;
  public GroupBase current;

  public PoolManager() {
    this.provider = new TargetAdapter(this);
    this.current = null;
    // Six buckets, indexed 0 to 5; acquire's bound of i > 5 assumes this count.
    this.buckets = (Bucket[]) Array.newInstance(Bucket.class, 6);
    this.itemType = ObdRequest.class;

    for (int i = 0; i < this.buckets.length; i++) {
      this.buckets[i] = new Bucket(this);
    }
  }

  public final void releaseAll() {
    Bucket[] buckets = this.buckets;
    int length = buckets.length;

    for (int index = 0; index < length; ++index) {
      Bucket bucket = buckets[index];
      // Each bucket is locked while its count and items are read, so a concurrent add or
      // removeByKey cannot change them during the loop.
      synchronized (bucket) {
        for (int i = 0; i < bucket.count; i++) {
          bucket.items[i].cancel();
        }
      }
    }
  }

  /**
   * Never returns null and keeps looping until some bucket yields an item. Example: bucket 0 holds
   * A and B, and every position is -1. The first two calls return A and then B. On the third call
   * bucket 0 is exhausted, so its position resets and bucket 1 is tried. If bucket 1 was fresh and
   * empty, the scan breaks and restarts at bucket 0, which returns A again. A miss on a fresh
   * bucket always sends the scan back to bucket 0.
   */
  public final ObdRequest acquire() {
    // Cycles through the buckets until one of them yields an item
    while (true) {
      int i = 0;

      while (true) {
        Bucket bucket = buckets[i];
        boolean init = bucket.position == -1;

        int next;
        int count;
        ObdRequest item;
        synchronized (bucket) {
          next = bucket.position + 1;
          bucket.position = next;
          count = bucket.count;
          if (next < count) {
            item = bucket.items[next];
          } else {
            item = null;
          }
        }

        if (item != null) {
          return item;
        }

        if (init) {
          break;
        }

        if (next >= count) {
          // Resetting to -1 makes the next visit treat this bucket as fresh.
          bucket.position = -1;
          if (++i > 5) {
            break;
          }
        }
      }
    }
  }
}
