/*
 * Options whose extras are copied from a given BaseOptions, or from GestureCallbacks.defaults when
 * none is given; null is rejected.
 */
package options;

import checks.ParameterChecks;

public final class Options extends BaseOptions {
    public Options() {
        this(GestureCallbacks.defaults);
    }

    public Options(BaseOptions initialExtras) {
        super();
        ParameterChecks.checkNotNull(initialExtras, "initialExtras");
        this.extras.putAll(initialExtras.extras);
    }
}
