/*
 * Immutable holder of an application context, typed as Object.
 */
package providers;

/** Holds the application context for providers. */
public final class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }
}
