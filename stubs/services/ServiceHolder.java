package services;

/**
 * Stand-in for Play Core's holder of the split-install component (not served here).
 */
public final class ServiceHolder {
    public static ServiceComponent instance;

    private ServiceHolder() {
    }
}
