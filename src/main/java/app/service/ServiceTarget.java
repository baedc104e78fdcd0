package app.service;

/**
 * What ServiceBinding hands the bound MainService to: a ServiceConsumer (called only when the
 * service is running) or a ServiceCallback (called with null when it is not).
 */
public interface ServiceTarget {
}
