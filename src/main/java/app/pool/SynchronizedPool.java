/*
 * Serializes the inherited pool operations a and c on a single lock object, so threads sharing the
 * pool call them one at a time. c also rejects a null instance before taking the lock.
 */
package app.pool;

import checks.ParameterChecks;

public final class SynchronizedPool extends SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(final int maxPoolSize) {
        super( maxPoolSize );
    }

    @Override
    public final Object a() {
        synchronized ( this.lock ) {
            return super.a();
        }
    }

    @Override
    public final boolean c(final Object instance) {
        ParameterChecks.checkNotNull( instance, "instance" );

        synchronized ( this.lock ) {
            return super.c( instance );
        }
    }
}
