/*
 * Callback that receives a single float progress value.
 */
package net.melmeza.melmeza.gauge;

public interface ProgressListener {
    void onProgress(float progress);
}
