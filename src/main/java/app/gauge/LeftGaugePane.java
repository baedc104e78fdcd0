/*
 * A gauge pane whose text is always left-aligned and whose HUD mode equals the rtl flag. Its
 * progress mapping runs reverseProgress from 1 down to 0 as progress rises, passes linearProgress
 * through unchanged and keeps baseOffset at 0. RightGaugePane extends it and overrides most of
 * these.
 */
package app.gauge;

import android.view.Gravity;

import app.ui.util.UiUtils;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;
import net.melmeza.melmeza.parameters.Parameter;

public class LeftGaugePane extends GaugePane {
    public final static int DEFAULT_STYLE;

    static {
        // A fresh id is taken from UiUtils.nextId once, at class load.
        DEFAULT_STYLE = UiUtils.nextId();
    }

    public LeftGaugePane(PaneLayout paneManager, int id, int nelem, int skip, Parameter[] gaugeItems, Boolean[] savedRandomHere) {
        super(paneManager, id, nelem, skip, gaugeItems, savedRandomHere);
    }

    @Override
    public int getTextGravity(int mode) {
        return Gravity.LEFT;
    }

    @Override
    public float getHudMode() {
        return rtl;
    }

    @Override
    public float reverseProgress(final float progress) {
        return 1 - progress;
    }

    @Override
    public final float linearProgress(float progress) {
        return progress;
    }

    @Override
    public float baseOffset(float progress) {
        return 0f;
    }
}
