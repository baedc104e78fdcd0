/*
 * Plain subclass of Obd1RowHolder that passes its view, spinner id, stored values and display
 * labels straight through.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;

public final class ObdFixedEnumSection
extends Obd1RowHolder {
    public ObdFixedEnumSection(View view, int spinnerId, String[] values, String[] labels) {
        super(view, spinnerId, values, labels);
    }
}
