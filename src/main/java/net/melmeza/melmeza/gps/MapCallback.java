/*
 * Callback that receives the MapController once the wrapper has built it.
 */
package net.melmeza.melmeza.gps;

public interface MapCallback {
    void onReady(MapController controller);
}
