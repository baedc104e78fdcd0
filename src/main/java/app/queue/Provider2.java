/*
 * Returns an ObdRequest; PoolManager keeps one of these, either a TargetAdapter or the current
 * GroupBase.
 */
package app.queue;

import app.requests.ObdRequest;

public interface Provider2 {
  ObdRequest provide();
}
