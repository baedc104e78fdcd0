/*
 * Holds a default level (size) and levels keyed by request id; LevelPreference looks up an id and
 * falls back to size.
 */
package app.queue;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

public final class LevelConfig {
  public int size;
  @NonNull public final SparseIntArray levels;

  public LevelConfig(int size, @NonNull SparseIntArray levels) {
    this.size = size;
    this.levels = levels;
  }

  /**
   * Starts with an empty map, and size stays 0.
   */
  public LevelConfig() {
    this.levels = new SparseIntArray();
  }
}
