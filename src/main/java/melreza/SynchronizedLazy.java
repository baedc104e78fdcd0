/*
 * Computes a value at most once with double-checked locking. The volatile cached field holds
 * Uninitialized.VALUE until the first getOrCompute runs the initializer under the lock and stores
 * the result. The initializer is then dropped.
 */
package melreza;

import callbacks.Initializer;

import runtime.FunctionBase;
import runtime.ParameterChecks;

import java.io.Serializable;

public final class SynchronizedLazy implements StorageImpl, Serializable {
    public FunctionBase initializer;

    public volatile Object cached;

    public final Object lock;

    public SynchronizedLazy(Initializer initializer) {
        ParameterChecks.checkNotNullParameter(initializer, "initializer");
        this.initializer = (FunctionBase) initializer;
        // A sentinel is used instead of null, so a null result is still cached.
        this.cached = Uninitialized.VALUE;
        // The lock is this instance itself.
        this.lock = this;
    }

    public final Object getOrCompute() {
        Object v1 = this.cached;
        Object object = Uninitialized.VALUE;
        // Once a value is cached it is returned without taking the lock.
        if (v1 != object) {
            return v1;
        }
        synchronized (this.lock) {
            Object v2 = this.cached;
            if (v2 == object) {
                FunctionBase it = this.initializer;
                ParameterChecks.checkNotNull(it);
                v2 = ((Initializer) it).invoke();
                this.cached = v2;
                // The initializer is released so whatever it references can be collected; the
                // sentinel check ensures it is never needed again.
                this.initializer = null;
            }
            return v2;
        }
    }

    @Override
    public final String toString() {
        // Printing does not trigger initialisation.
        return this.cached != Uninitialized.VALUE ? String.valueOf(this.getOrCompute()) : "Lazy value not initialized yet.";
    }
}
