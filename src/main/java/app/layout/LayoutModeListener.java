/*
 * Places a pane along the screen's main axis from the side-pane share. Implementations are
 * expected to give parts that together fill the screen.
 */
package app.layout;

import pane.ScalableView;

/**
 * A pane that places itself along the main axis of the screen: for a side-pane share s it starts at
 * baseOffset(s), spans linearProgress(s) and leaves reverseProgress(s) after it (all fractions of
 * the screen, summing to 1).
 */
public interface LayoutModeListener extends ScalableView {
    float reverseProgress(float scale);

    float linearProgress(float scale);

    float baseOffset(float scale);
}
