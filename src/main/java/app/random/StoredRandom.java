/*
 * Draws numbers from a java.util.Random kept in a Storage slot, which random() reads again on
 * every call.
 */
package app.random;

import checks.ParameterChecks;
import flags.Storage;

import java.util.Random;

public final class StoredRandom extends AbstractRandom {
    public final Storage implStorage = new Storage(2);

    @Override
    public final Random random() {
        Object obj = this.implStorage.get();
        ParameterChecks.checkNotNullExpressionValue(obj, "implStorage.get()");
        // The cast throws ClassCastException if the stored object is not a Random.
        return (Random) obj;
    }
}
