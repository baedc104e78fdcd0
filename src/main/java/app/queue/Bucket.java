/*
 * Keeps ObdRequest items in an array that grows and shrinks in steps of five, along with a read
 * cursor. add appends an item, and removeByKey takes out the first item whose name matches. clear
 * empties the bucket and resets the cursor. All three methods lock on the bucket itself.
 * PoolManager creates six buckets and moves each bucket's position as it hands items out.
 */
package app.queue;

import app.requests.ObdRequest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.lang.reflect.Array;
import java.util.Arrays;

public final class Bucket {
  public final PoolManager owner;
  public ObdRequest[] items;
  /**
   * Index of the item PoolManager.acquire last returned from this bucket; -1 means none yet, and
   * acquire treats that state as a fresh bucket.
   */
  public int position;
  public int count;

  public Bucket(@NonNull PoolManager owner) {
    this.owner = owner;
    this.items = (ObdRequest[]) Array.newInstance(owner.itemType, 5);
    this.position = -1;
    this.count = 0;
  }

  public final synchronized void add(@NonNull ObdRequest item) {
    // A full array grows by five, so the sixth add turns a length of 5 into 10.
    if (this.count == this.items.length) {
      this.items =
          Arrays.copyOf(this.items, this.items.length + 5);
    }

    this.items[this.count++] = (ObdRequest) item;
  }

  public final synchronized void clear() {
    // A grown array is replaced with a new five-slot one, and a five-slot array is nulled in
    // place, so capacity returns to five.
    if (this.items.length > 5) {
      this.items = (ObdRequest[]) Array.newInstance(owner.itemType, 5);
    } else {
      Arrays.fill((ObdRequest[]) this.items, (Object) null);
    }

    this.count = 0;
    this.position = -1;
  }

  @Nullable
  public final synchronized ObdRequest removeByKey(@NonNull String method) {
    int i = 0;

    while (i < this.count) {
      ObdRequest item = (ObdRequest) this.items[i];

      if (item.getName().equals(method)) {
        ObdRequest[] array = this.items;
        int last = this.count - 1;
        this.count = last;
        // Order is not kept: the last item moves into the freed slot and its old slot is nulled.
        array[i] = (ObdRequest) array[last];
        this.items[last] = null;

        // With 11 items in a 15-slot array, one removal gives last = 10, a multiple of five, so
        // the array is cut to 10 slots.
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
