/*
 * Long-press handler whose behaviour is chosen by type: 0 leaves the press unconsumed, 1 consumes
 * it with no action, 2 consumes it and shows a toast only in CardType.TRIP or CardType.CONSUM mode
 * when the selected monitor entry's first value is "0", and any other value returns false.
 */
package app.gesture;

import android.view.View;

import app.monitors.MonitorManager;
import app.sensors.CardType;
import app.sensors.Modes;
import app.ui.GaugePane;
import app.ui.util.UiUtils;

public final class LongClickAction implements View.OnLongClickListener {
    public final int type;

    public LongClickAction(int type) {
        this.type = type;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        switch (this.type) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                CardType mode = (CardType) Modes.modeHolder.selected;
                if ((mode == CardType.TRIP || mode == CardType.CONSUM) && ((String) MonitorManager.instance.monitors.getSelected().first).equals("0")) {
                    UiUtils.showToast(2131952041, true);
                    return true;
                }
                return false;
            default:
                int unused = GaugePane.ID_ROOT;
                return false;
        }
    }
}
