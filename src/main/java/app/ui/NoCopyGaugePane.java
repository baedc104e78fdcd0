/*
 * Gauge pane whose copyFrame does nothing, so pendingRenders is never lowered after setSize.
 */
package app.ui;

import net.melmeza.melmeza.gui.layout_main.PaneLayout;

public final class NoCopyGaugePane extends GaugePane
{
    @Override
    public final void copyFrame(int x, int y, int width, int height)
    {
    }

    public NoCopyGaugePane(PaneLayout surfaceRectRight)
    {
        super(surfaceRectRight);

    }
}
