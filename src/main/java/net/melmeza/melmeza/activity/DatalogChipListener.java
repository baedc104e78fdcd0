/*
 * Filters the datalog gauge chips by a device type mask. Each check box stays visible only when
 * its parameter's type contains every bit of the mask, and a chip group is hidden when none of its
 * entries remain. A visible group takes the colors of its first and last visible entries as the
 * backgrounds of its first and last children. The select-all listener is refreshed for the route
 * view at the end.
 */
package net.melmeza.melmeza.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.display.GaugeLayoutHelper;
import app.gauge.GaugeSlot;
import com.google.android.material.chip.ChipGroup;

public final class DatalogChipListener extends GaugeLayoutHelper {
    public final DatalogActivity activity;

    public DatalogChipListener(DatalogActivity datalogActivity) {
        this.activity = datalogActivity;
    }

    @Override
    public final void updateChip(ChipGroup chipGroup, int listenerDeviceType) {
        int i = DatalogActivity.INITIAL_MODE;
        View route = this.activity.getNavigationChild();
        ViewGroup classifier = this.activity.getChipContainer(route);

        int i2 = 0;
        while (i2 < classifier.getChildCount()) {
            int i3 = i2 + 1;
            CheckBoxIterator it = new CheckBoxIterator((ViewGroup) classifier.getChildAt(i2));

            Integer startColor = null;
            Integer endColor = null;
            while (it.hasNext()) {
                CheckBox tmp = it.next();
                GaugeSlot gaugesItr = (GaugeSlot) tmp.getTag();
                // For example, mask 0b0110 keeps type 0b0111 but hides 0b0100, because the AND
                // must equal the whole mask.
                if ((gaugesItr.factory.parameterOf(gaugesItr.source).type & listenerDeviceType) == listenerDeviceType) {
                    it.current.setVisibility(View.VISIBLE);
                    int pidColor = gaugesItr.color;
                    if (startColor == null) {
                        // The mask keeps the RGB bits and ANDs the alpha byte with 0x99, so a
                        // fully opaque color ends with alpha 0x99.
                        startColor = pidColor & (0x99 << 24 | 0x00FFFFFF);
                    }
                    endColor = pidColor & (0x99 << 24 | 0x00FFFFFF);
                } else {
                    it.current.setVisibility(View.GONE);
                }
            }
            // update the group's background colors from the first and last visible entries
            ViewGroup pidChipGroup = it.group;
            if (endColor != null) {
                View groupCheck = ((View) pidChipGroup.getChildAt(0));
                groupCheck.setBackgroundColor(startColor);
                Integer tag = (Integer) groupCheck.getTag();
                // The group check box is hidden only when its Integer tag already contains the
                // whole mask.
                groupCheck.setVisibility((tag == null || (tag & listenerDeviceType) != listenerDeviceType) ? View.VISIBLE : View.GONE);
                pidChipGroup.getChildAt(it.lastIndex).setBackgroundColor(endColor);
                pidChipGroup.setVisibility(View.VISIBLE);
            } else {
                pidChipGroup.setVisibility(View.GONE);
            }
            i2 = i3;
        }
        this.activity.selectAllListener.refresh(route);
    }
}
