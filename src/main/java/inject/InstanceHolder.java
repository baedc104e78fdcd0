/*
 * Lazily resolves a value once and caches the result in place of the Factory.
 */
package inject;

/** Holds an instance, or a Factory that makes it on first obtain(). */
public final class InstanceHolder {
    private Object value;

    public InstanceHolder(Object value) {
        this.value = value;
    }

    /**
     * Being synchronized, two threads cannot both run the same stored factory, and later calls
     * return the cached result.
     */
    public synchronized Object obtain() {
        if (this.value instanceof Factory) {
            this.value = ((Factory) this.value).get();
        }
        return this.value;
    }
}
