/*
 * Holds one picker row: its KeyedValue and a byte of flag bits, computed once from the row's
 * arguments and the dialog's protocol and arguments.
 */
package net.melmeza.melmeza.bluetooth;

import app.main.AdapterType;
import app.profile.KeyedValue;

public final class DeviceListItem {

    static final byte FLAG_SELECTABLE = 2;

    static final byte FLAG_HEADER = 8;

    static final byte FLAG_DRAW_BOLD = 1;
    static final byte FLAG_SELECTED = 4;
    public final byte flags;
    public final KeyedValue item;

    /**
     * DeviceListAdapter plays a fade-in when this is true and then clears it.
     */
    public boolean animatePending;

    public DeviceListItem(final DeviceListAdapter adapter, final KeyedValue item, final boolean drawBold, final boolean header, final boolean selected) {
        this.item = item;

        byte b = 0;
        final DeviceSelectDialogBase preferences = adapter.settingsFragment;

        //a bold entry is only selectable with HOBD or when the self tester switch is enabled
        if (preferences.protocol == AdapterType.HOBD || !drawBold || preferences.requireArguments().getBoolean("selfTesterSwitchEnabled")) {
            b |= FLAG_SELECTABLE;
        }

        if (drawBold) {
            b |= FLAG_DRAW_BOLD;
        }
        if (selected) {
            b |= FLAG_SELECTED;
        }
        if (header) {
            b |= FLAG_HEADER;
        }

        this.flags = b;
    }
}
