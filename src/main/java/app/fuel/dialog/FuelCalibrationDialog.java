/*
 * A preference dialog runs a fuel consumption calibration for the device whose id comes in the
 * "prefId" argument. createBuilder looks for a running calibration monitor, a registered GaugeSet
 * whose second value is prefId plus "fuelConsumptionCalibrationMonitor", and keeps it in
 * savedEntry. savedEntry then decides the button labels and which layout section shows.
 * CalibrationButtonListener, attached in onStart, drives the steps, and their outcomes arrive in
 * onFragmentResult as "evtInit", "evtCancel" or "evtFinish". Each outcome first deletes the saved
 * monitor; only a start creates and registers a new one, while a finish stores the computed
 * correction factor.
 */
package app.fuel.dialog;

import timing.Timestamp;

import app.log.Logger2;

import app.monitors.BoolPref;
import app.monitors.GaugeSet;
import app.monitors.MonitorListPreference;
import app.monitors.MonitorManager;
import app.monitors.UnitStringPref;

import com.google.android.material.snackbar.Snackbar;

import app.preferences.dialog.PercentPreferenceDialog;

import profile.AnimatedItem;

import app.sensors.StatItemList;

import app.state.AppState;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import java.util.Iterator;
import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public class FuelCalibrationDialog extends PercentPreferenceDialog implements FragmentResultListener {

    /**
     * Holds the running calibration monitor, or null when none is active. The button listener
     * reads it to choose between starting and finishing.
     */
    public GaugeSet savedEntry;


    /**
     * Handles all three outcomes, then refreshes the layout and buttons from the started flag,
     * which only a successful start sets.
     */
    @Override public final void onFragmentResult(String key, Bundle result) {
        View layout;
        int resultCode;
        String message;
        boolean started = false;


        MonitorListPreference preference = new MonitorListPreference(requireContext());
        // Every outcome starts by deleting the saved monitor by its key and clearing savedEntry.
        // Cancel and finish thus end the run, and a start never keeps an older monitor.
        if (savedEntry != null) {
            preference.delete((String) savedEntry.first);
            savedEntry = null;
        }

        // Any key other than these three throws, so a new result key has to be added here.
        switch (key) {
            case "evtInit":
                resultCode = 0;
                break;

            case "evtCancel":
                resultCode = 1;
                break;

            case "evtFinish":
                resultCode = 2;
                break;

            default:
                throw new IllegalStateException(key);
        }

        switch (resultCode) {

            case 0:
                // create monitor
                String devicePref = Objects.requireNonNull(requireArguments().getString("prefId"));
                // This value is built the same way as the key createBuilder matches against each
                // registered GaugeSet, so a reopened dialog can find this run.
                devicePref += "fuelConsumptionCalibrationMonitor";

                String carProfileId = CarProfileManager.profileId;
                String monitorKey = preference.newKey();
                preference.findPreference(monitorKey).trySetValue(devicePref);

                Context context = preference.context;
                (new BoolPref(context, monitorKey)).trySetValue(true);
                (new UnitStringPref(context, monitorKey)).trySetValue(carProfileId);

                GaugeSet entry = null;
                // Compares against a fresh read of the static profile id. Only on a match is a
                // GaugeSet created, stamped with the current time and registered; otherwise
                // savedEntry stays null.
                if (carProfileId.equals(CarProfileManager.profileId)) {
                    entry = new GaugeSet(context, monitorKey, Timestamp.now());
                    MonitorManager.instance.monitors.registerItem(entry);
                }

                savedEntry = entry;
                message = getString(R.string.start_calibration);
                started = true;
                break;

            case 1:
                message = getString(R.string.calibration_canceled);
                break;

            case 2:
                // The new factor from FuelCorrectionInputFragment comes in the result bundle; a
                // null bundle fails here.
                float estimatedByFirmware = Objects.requireNonNull(result).getFloat("fuelCorrectionFactorNew");
                showPercent(estimatedByFirmware);

                // Only when isEditable holds, meaning the active profile is the one being
                // calibrated, is the factor also handed on with the prefKey argument.
                if (isEditable())
                    android.support.v4.media.session.b_2.r(requireArguments().getInt("prefKey"), estimatedByFirmware);

                getPreference().trySetValue(String.valueOf(estimatedByFirmware));
                message = getString(R.string.calibration_result, valueText.getText(), "");
                Logger2.info(message);
                break;

            default:
                throw new IllegalStateException(key);
        }

        layout = getLayoutView();

        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show();
        // With no active run the result section shows; during a run the main content shows
        // instead.
        layout.findViewById(R.id.resultBox).setVisibility(started ? View.GONE : View.VISIBLE);
        layout.findViewById(R.id.mainContent).setVisibility(started ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.optionsIcon).setSelected(true);

        AlertDialog dialog = (AlertDialog) Objects.requireNonNull(getDialog());
        // During a run the positive button reads finish and the neutral cancel button is shown;
        // otherwise it reads start and cancel is hidden.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(started ? R.string.action_finish : R.string.action_start);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(started ? View.VISIBLE : View.GONE);
    }


    /**
     * Replaces the button handlers once the dialog exists, so clicks reach
     * CalibrationButtonListener rather than the listeners given in createBuilder. The neutral
     * button is hidden while no calibration runs.
     */
    @Override public final void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) Objects.requireNonNull(getDialog());
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new CalibrationButtonListener(this, 0));
        Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutral.setVisibility(savedEntry != null ? View.VISIBLE : View.GONE);
        neutral.setOnClickListener(new CalibrationButtonListener(this, 1));
    }


    /**
     * Fills the help and condition texts, recovers a running monitor, registers for results and
     * chooses the positive label from the recovered state.
     */
    @Override public final AlertDialog.Builder createBuilder() {
        View layout = getLayoutView();
        final HtmlTextView helpText = layout.findViewById(R.id.helpText);
        helpText.setHtmlText(com.bumptech.glide.c_2.k(R.string.calibration_description,
                getString(R.string.start_drive_message) + ": " + getString(R.string.monitor_fuel_consumption)));

        TextView textView = layout.findViewById(R.id.conditionsText);

        String s = getString(R.string.monitor_fuel_consumption) + ", " + getString(R.string.help_show_current_fuel_consumption)
                + ", " + getString(R.string.fuel_flow_light_updating) + ", " + getString(R.string.calibration_wait);
        textView.setText(getString(R.string.calibrate_fuel_conditions, s));

        {
            MonitorManager manager = MonitorManager.instance;
            String monitorKey = Objects.requireNonNull(requireArguments().getString("prefId"))
                    .concat("fuelConsumptionCalibrationMonitor");

            // look up a calibration monitor that is already running for this device
            StatItemList registry = manager.monitors;
            GaugeSet found = null;
            // The monitor registry is shared, so it is iterated under its own lock. The loop stops
            // at the first GaugeSet whose second value equals the key.
            synchronized (registry) {
                Iterator iterator = registry.items.iterator();
                while (iterator.hasNext()) {
                    GaugeSet gaugeSet = (GaugeSet) iterator.next();
                    if (monitorKey.equals((String) gaugeSet.second)) {
                        found = gaugeSet;
                        break;
                    }
                }
            }
            // Null when nothing matched, which opens the dialog in its start state.
            savedEntry = found;

            if (found != null) {
                layout.findViewById(R.id.resultBox).setVisibility(View.GONE);
                layout.findViewById(R.id.mainContent).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.optionsIcon).setSelected(true);
            }

            // Only finish and cancel come through the fragment manager. evtInit never does,
            // because the button listener calls onFragmentResult directly.
            FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.setFragmentResultListener("evtFinish", this, this);
            fragmentManager.setFragmentResultListener("evtCancel", this, this);
        }

            return super.createBuilder()
                    .setPositiveButton(savedEntry != null ? R.string.action_finish : R.string.action_start, new AnimatedItem(2))
                    .setNeutralButton(R.string.button_cancel, new AnimatedItem(2));
    }

    /**
     * True only when the active session profile's id equals prefId. AppState.instance must be set,
     * or this throws.
     */
    @Override public final boolean isEditable() {
        AppState session = AppState.instance;
        Objects.requireNonNull(session);
        String activeId = (String) session.profile.first;
        String prefId = requireArguments().getString("prefId");
        Objects.requireNonNull(prefId);
        return activeId.equals(prefId);
    }
}
