/*
 * Provides both nextInt variants by forwarding them to the java.util.Random that each subclass
 * returns from random().
 */
package app.random;

import java.util.Random;

public abstract class AbstractRandom extends RandomSource {
    @Override
    public final int nextInt() {
        return random().nextInt();
    }

    @Override
    public final int nextInt(final int bound) {
        return random().nextInt(bound);
    }

    public abstract Random random();
}
