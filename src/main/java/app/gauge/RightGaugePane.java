/*
 * The right-side variant of LeftGaugePane. Its text is right-aligned except in mode 1,
 * reverseProgress is always 0 and baseOffset runs from 1 down to 0. HUD mode and linear progress
 * are inherited.
 */
package app.gauge;

import android.view.Gravity;

import app.ui.util.UiUtils;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;
import net.melmeza.melmeza.parameters.Parameter;

public final class RightGaugePane extends LeftGaugePane {

    /**
     * This id is drawn from UiUtils.nextId at class load, after LeftGaugePane's, because the
     * superclass is initialized first.
     */
    public final static int ALT_STYLE = UiUtils.nextId();

    public RightGaugePane(PaneLayout paneManager, int id, int nelem, int skip,
                          Parameter[] gaugeItems, Boolean[] savedRandomHere) {
        super(paneManager, id, nelem, skip, gaugeItems, savedRandomHere);
    }

    @Override
    public final int getTextGravity(int mode) {
        return mode != 1 ? Gravity.RIGHT : Gravity.LEFT;
    }

    @Override
    public final float reverseProgress(final float progress) {
        return 0;
    }

    @Override
    public final float baseOffset(float progress) {
        return 1 - progress;
    }
}
