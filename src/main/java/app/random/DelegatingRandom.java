/*
 * A stateless, serializable RandomSource that forwards both nextInt calls to the shared,
 * platform-supplied RandomSource.Default.
 */
package app.random;

import java.io.Serializable;

public final class DelegatingRandom extends RandomSource implements Serializable {
    @Override
    public final int nextInt() {
        return RandomSource.Default.nextInt();
    }

    @Override
    public final int nextInt(int bound) {
        return RandomSource.Default.nextInt(bound);
    }
}
