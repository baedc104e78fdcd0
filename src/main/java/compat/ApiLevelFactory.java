/*
 * Chooses the random-source backend: StoredRandom when the known SDK level is below 34, otherwise
 * ModernBackend, which is also used when the level is unknown.
 */
package compat;

import app.random.RandomSource;
import app.random.StoredRandom;

public class ApiLevelFactory extends n4.FactoryBase {
   @Override public final RandomSource createBackend() {
      Integer sdkInt = GestureCallbacks.sdkInt;
      return sdkInt != null && sdkInt < 34 ? new StoredRandom() : new v4.ModernBackend();
   }
}
