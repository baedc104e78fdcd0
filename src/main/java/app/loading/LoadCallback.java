/*
 * A subclass gets onLoaded when the load succeeds, or onFailed with the error that stopped it.
 */
package app.loading;

/**
 * Told how a background load ended.
 */
public interface LoadCallback {
    void onLoaded();

    void onFailed(Throwable throwable);
}
