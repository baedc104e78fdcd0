/*
 * Dialog for choosing a parameter and a display flag for one gauge tile. createBuilder inflates
 * three titled sections and reads the tile index and any saved parameter name from the fragment
 * arguments. It finds the matching gauge and hands everything to a new controller. Confirm applies
 * the edits through ConfirmClickListener, which then clears the controller. A dismiss while the
 * controller is still set applies the original values instead.
 */
package net.melmeza.melmeza.gauge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Guideline;

import filter.GaugeFilter;
import app.gauge.GaugeView;
import app.profile.ProtocolSettings;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.gauges.MainGauges;
import net.melmeza.melmeza.gui.NegativeButtonDialog;
import net.melmeza.melmeza.gui.layout.text.extended.ParameterConfigTitleTextView;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public class ParameterConfigDialog extends NegativeButtonDialog {
    public ParameterConfigController configController;
    public GaugeView gauge;

    @Override
    public final void onDismiss(DialogInterface d) {
        // super runs first. If confirm already ran, configController is null and nothing is
        // applied again.
        super.onDismiss(d);
        if (this.configController != null) {
            this.configController.applyGauge(this.gauge, false);
        }
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        MainActivity activity = (MainActivity) requireActivity();
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity)
                .inflate(2131558596, (ViewGroup) null);

        // Both tables are keyed by the same three container ids, which the loop below visits.
        SparseIntArray titleResIds = new SparseIntArray(3);
        titleResIds.put(2131362720, 2131953033);
        titleResIds.put(2131362511, 2131953032);
        titleResIds.put(2131362520, 2131953034);

        SparseIntArray contentLayoutIds = new SparseIntArray(3);
        contentLayoutIds.put(2131362720, 2131558602);
        contentLayoutIds.put(2131362511, 2131558600);
        contentLayoutIds.put(2131362520, 2131558601);

        int[] containerIds = new int[]{2131362720, 2131362511, 2131362520};
        // Each container's title view gets its text and hosts the inflated content layout. A
        // container or title missing from the layout throws a NullPointerException here.
        for (int id : containerIds) {
            View container = root.findViewById(id);
            ParameterConfigTitleTextView title = container.findViewById(2131362459);
            title.setText(titleResIds.get(id));
            LinearLayout content = title.getManagedLayout();
            View childView = LayoutInflater.from(activity).inflate(contentLayoutIds.get(id), (ViewGroup) null);
            content.addView(childView);
            // Only the first section loses its padding. The third gets guidelines at 0 and 0.5 and
            // hides one child (8 is View.GONE).
            if (id == 2131362720) {
                content.setPadding(0, 0, 0, 0);
            }
            if (id == 2131362520) {
                ((Guideline) content.findViewById(2131362722)).setGuidelinePercent(0.0f);
                ((Guideline) content.findViewById(2131362723)).setGuidelinePercent(0.5f);
                content.findViewById(2131362460).setVisibility(8);
            }
        }

        BaseBundle args = this.requireArguments();
        int viewId = args.getInt("gaugeIndex");
        String selectedParam = args.getString("selectedParamEnum");
        String carProfile = CarProfileManager.profileId;
        // The saved flag for this tile comes from the car profile's preferences; a missing value
        // or any string other than true parses to false.
        String extraValue = (String) new ProtocolSettings(activity, carProfile).createDefaultPreference().findPreference(viewId).getValue();
        Boolean originalChecked = Boolean.parseBoolean(extraValue);
        GaugeView[] gaugeViews = MainGauges.findTiles(activity, new GaugeFilter(viewId, 1));
        // The gauge is used only when exactly one tile matches. Zero or several matches leave it
        // null, and applyGauge then returns early.
        this.gauge = gaugeViews.length == 1 ? gaugeViews[0] : null;
        if (selectedParam == null) {
            // BAT is used only when there is neither a gauge nor a saved name.
            selectedParam = this.gauge == null ? "BAT" : this.gauge.getParameter().name2;
        }

        configController = new ParameterConfigController(this, selectedParam, originalChecked, root);
        return super.createBuilder()
                .setView((View) root)
                .setPositiveButton(2131952827, new ConfirmClickListener(this));
    }
}
