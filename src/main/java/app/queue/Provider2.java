package app.queue;

/**
 * Source of the next queue item; PoolManager's provider field holds one.
 */
public interface Provider2 {
  QueueItem provide();
}
