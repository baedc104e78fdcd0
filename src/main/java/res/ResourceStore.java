/*
 * Static holder of a single int value.
 */
package res;

/**
 * A resource value that MelmezaApp.onCreate reads first; 0 while none is stored.
 */
public final class ResourceStore {
    /**
     * volatile, so a value written on one thread is seen by readers on others.
     */
    public static volatile int value;

    private ResourceStore() {
    }
}
