/*
 * Single-method callback that hands the implementer a GestureCallbacks instance.
 */
package app.maps.loader;

public interface ResultCallback {
  void onResult(GestureCallbacks callbacks);
}
