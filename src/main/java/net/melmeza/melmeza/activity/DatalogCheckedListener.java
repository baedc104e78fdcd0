/*
 * Reacts to a gauge check box changing by rebuilding the gauge selection and handing it to the
 * activity's list. It walks every chip group of the navigation view's chip container and collects
 * the slot tagged on each check box the iterator yields. It then passes that array, together with
 * the changed check box, to populateList.
 */
package net.melmeza.melmeza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.gauge.GaugeSlot;
import flags.ArrayAppender;
import net.melmeza.melmeza.gauge.GaugeBuilder;

public final class DatalogCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final DatalogActivity activity;

    public DatalogCheckedListener(DatalogActivity datalogActivity) {
        this.activity = datalogActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton pidCheckBox, boolean selected) {
        int entryCount;
        DatalogActivity datalogActivity = this.activity;
        // With a refresh pending, the count is forced to 0 so the rebuild still runs. Otherwise it
        // is the gauge's data length, or -1 when no gauge is loaded, which skips the rebuild.
        if (datalogActivity.hasPendingRefresh) {
            entryCount = 0;
        } else {
            GaugeBuilder gaugeTmp = datalogActivity.controller.getGauge();
            entryCount = gaugeTmp != null ? ((byte[]) gaugeTmp.data).length : -1;
        }
        if (entryCount > -1) {
            int i = DatalogActivity.INITIAL_MODE;
            View route = datalogActivity.getNavigationChild();
            ViewGroup classifier = datalogActivity.getChipContainer(route);
            int i2 = 0;
            GaugeSlot[] selection = null;
            while (i2 < classifier.getChildCount()) {
                int i3 = i2 + 1;
                CheckBoxIterator it = new CheckBoxIterator((ViewGroup) classifier.getChildAt(i2));
                while (it.hasNext()) {
                    CheckBox pidCheckBox2 = it.next();
                    selection = (GaugeSlot[]) ArrayAppender.append(selection, (GaugeSlot) pidCheckBox2.getTag(), GaugeSlot.class);
                }
                i2 = i3;
            }
            datalogActivity.populateList(selection, (CheckBox) pidCheckBox);
        }
    }
}
