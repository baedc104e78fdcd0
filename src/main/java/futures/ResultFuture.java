/*
 * A thin wrapper over CompletableFuture. Only the call that completes the future returns true;
 * later calls return false and change nothing.
 */
package futures;

import java.util.concurrent.CompletableFuture;

/** A future completed from outside with a value or an error. */
public final class ResultFuture<V> extends CompletableFuture<V> {
    public boolean set(V value) {
        return complete(value);
    }

    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }
}
