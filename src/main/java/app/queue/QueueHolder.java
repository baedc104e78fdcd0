/*
 * Groups a pool, an array of requests and the level config; LevelPreference reads the config to
 * get a request's default level.
 */
package app.queue;

import app.requests.ObdRequest;

import androidx.annotation.NonNull;

public final class QueueHolder {
  @NonNull public final ObdRequest[] items;
  @NonNull public final PoolManager pool;
  @NonNull public final LevelConfig config;

  public QueueHolder(
      @NonNull PoolManager pool,
      @NonNull ObdRequest[] items,
      @NonNull LevelConfig config) {
    this.pool = pool;
    this.items = items;
    this.config = config;
  }
}
