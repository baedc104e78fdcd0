/*
 * Callback through which each side pane receives its share and the screen orientation.
 */
package pane;

/**
 * A pane of the main screen that the PaneLayout sizes: scale is the width (or, in portrait, the
 * height) share of each side pane, orientation a Configuration.ORIENTATION_* value.
 */
public interface ScalableView {
    void applyScale(float scale, int orientation);
}
