/*
 * Builds a dialog with a switch, a labelled float slider bound to the car profile, a status
 * progress bar and a table with one row per gear of the global gear controller. The controller
 * holds a weak reference to the dialog, set in createBuilder and reset on dismiss, both under the
 * controller's lock. refreshRows resizes and redraws the table from the controller's gears, so it
 * can run again whenever they change; GaugeUpdater writes the progress bar and status text.
 */
package app.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import app.gesture.ActivityTask;
import app.listeners.PreferenceActionHandler;
import app.listeners.Units;
import app.preferences.dialog.ClickHandler;
import app.profile.DefaultFloatPreference;
import profile.AnimatedItem;
import app.profile.FloatPreferenceSettings;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.gui.NegativeButtonDialog;
import net.melmeza.melmeza.gui.layout.MySeekbarPreferenceWrapper;
import net.melmeza.melmeza.gui.layout.MySwitchPreference;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;
import net.melmeza.melmeza.preferences.NumberConverter;
import net.melmeza.melmeza.preferences.SeekBarValueHelper;
import net.melmeza.melmeza.preferences.SliderPreferenceBinding;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

/**
 * Dialog with a switch, a slider and a table of detected gears.
 */
public class SettingsDialog extends NegativeButtonDialog {

    /**
     * These two views are assigned in createBuilder and then written by GaugeUpdater.
     */
    public TextView statusText;
    public ProgressBar progressBar;
    public TableLayout table;
    public TableRow headerRow;
    /**
     * Created and run once in createBuilder; cleared on dismiss.
     */
    public ActivityTask refresher;
    /**
     * One shared long-click listener of kind 0 serves the first gear row and every row added
     * later.
     */
    public final LongClickListener longClickHandler = new LongClickListener(this, 0);

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        var controller = AppGlobals.gearController;
        // After dismissal the controller's reference points to nothing, matching the one set in
        // createBuilder.
        synchronized (controller) {
            controller.gearRef = new WeakReference<>(null);
        }
        refresher = null;
    }

    @Override
    public final void onStart() {
        // The dialog exists only from onStart, so the positive button (-1,
        // AlertDialog.BUTTON_POSITIVE) is fetched here and given its own ClickHandler of kind 10,
        // taking the place of the builder's handling.
        super.onStart();
        ((AlertDialog) requireDialog()).getButton(-1).setOnClickListener(new ClickHandler(this, 10));
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        View view = View.inflate(requireContext(), 2131558495, null);
        ((MySwitchPreference) view.findViewById(2131362619)).setOnChangeListener(new PreferenceActionHandler(27));
        MySeekbarPreferenceWrapper wrapper = (MySeekbarPreferenceWrapper) view.findViewById(2131362112);
        FragmentActivity activity = requireActivity();
        String profileId = CarProfileManager.profileId;
        var preference = new DefaultFloatPreference(activity, profileId);
        var converter = new NumberConverter();
        converter.setValues(2130903050);
        converter.step = 0.25F;
        // The slider reads and writes the profile's float preference through the converter;
        // changes go to a PreferenceActionHandler of kind 28.
        SliderPreferenceBinding slider = new FloatPreferenceSettings(preference, converter);
        slider.minIndex = 2131952382;
        slider.maxIndex = 2131952380;
        PreferenceActionHandler changeHandler = new PreferenceActionHandler(28);
        Context context = wrapper.getContext();
        Resources resources = context.getResources();
        slider.binding = changeHandler;
        // The wrapper row is built left to right: min label, the seek bar's root view with
        // vertical padding, max label.
        String minLabel = resources.getString(slider.minIndex);
        TextView minView = new TextView(context);
        minView.setText(minLabel);
        wrapper.addView(minView);
        View seekView = View.inflate(context, 2131558632, null);
        ((TextView) seekView.findViewById(2131362361)).setText(context.getString(2131952381));
        ((TextView) seekView.findViewById(2131362355)).setText(context.getString(2131952383));
        SeekBar bar = (SeekBar) seekView.findViewById(2131362483);
        Number number = (Number) preference.getValue();
        SeekBarValueHelper seekHelper = slider.seekHelper;
        seekHelper.setCurrentValue(number);
        seekHelper.bindSeekBar(bar);
        View rootView = bar.getRootView();
        int padding = (int) resources.getDimension(2131165999);
        rootView.setPadding(0, padding, 0, padding);
        wrapper.addView(rootView);
        String maxLabel = resources.getString(slider.maxIndex);
        TextView maxView = new TextView(context);
        maxView.setText(maxLabel);
        wrapper.addView(maxView);
        // Child 0 of the table is the header row and child 1 the first gear row, which refreshRows
        // never removes.
        headerRow = (TableRow) (table = (TableLayout) view.findViewById(2131362231)).getChildAt(0);
        table.getChildAt(1).setOnLongClickListener(longClickHandler);
        UiUtils.makeClickable(table.getChildAt(1));
        (refresher = new ActivityTask(this, 2)).run();
        ((HtmlTextView) view.findViewById(2131362264))
                .setHtmlText(com.bumptech.glide.c_2.k(2131951755, getString(2131952828) + ": " + getString(2131953117)));
        progressBar = (ProgressBar) view.findViewById(2131362518);
        statusText = (TextView) view.findViewById(2131362517);
        // Posts the placeholder state, so the status text shows (-) until real progress arrives.
        AppUtils.runOnMainThread(new GaugeUpdater(this, -1, 0L));
        var controller = AppGlobals.gearController;
        synchronized (controller) {
            controller.gearRef = new WeakReference<>(this);
        }
        refreshRows();
        return super.createBuilder().setView(view).setTitle(2131952929)
                .setPositiveButton(2131952035, new AnimatedItem(2));
    }

    public final void refreshRows() {
        // colors[0] is used for valid rows and the placeholder, colors[1] for the share column of
        // valid rows, colors[2] for every column of invalid rows.
        int[] colors = {-7829368, -14512328, -65536};
        TableLayout layout = table;
        var gears = AppGlobals.gearController.gears;
        // Row 0 is the header, every gear needs one row after it.
        int missing = gears.length - (layout.getChildCount() - 1);
        int index = 0;
        if (missing != 0) {
            // Rows are only added or removed, never rebuilt; e.g. 4 gears with 2 gear rows present
            // adds 2 rows.
            if (missing > 0) {
                for (int i = 0; i < missing; i++) {
                    View row = View.inflate(getContext(), 2131558496, null);
                    row.setOnLongClickListener(longClickHandler);
                    UiUtils.makeClickable(row);
                    layout.addView(row);
                }
            } else {
                // Removal starts at child 2 and keeps at least one gear row, so with 0 gears and 3
                // gear rows it removes 2 and row 1 stays for the ? placeholder.
                int count = Math.min(Math.abs(missing), layout.getChildCount() - 2);
                if (count > 0) {
                    layout.removeViews(2, count);
                }
            }
        }
        // With no gears the one remaining row shows ? in all four columns.
        if (gears.length == 0) {
            View row = (TableRow) layout.getChildAt(1);
            int color = colors[0];
            int[] ids = {2131362229, 2131362230, 2131362227, 2131362228};
            for (; index < 4; index++) {
                TextView text = (TextView) row.findViewById(ids[index]);
                text.setText("?");
                text.setTextColor(color);
            }
        } else {
            int next;
            for (int i = 0; i < gears.length; i = next) {
                var gear = gears[i];
                next = i + 1;
                View row = (TableRow) layout.getChildAt(next);
                int forced = gear.forcedGear;
                boolean invalid;
                // A gear counts as valid only when it has a forced gear (not -1) and isEligible
                // accepts its index.
                if (forced != -1 && gear.isEligible(i)) {
                    invalid = false;
                } else {
                    invalid = true;
                }
                int color = invalid ? colors[2] : colors[0];
                TextView gearView = (TextView) row.findViewById(2131362229);
                String label;
                // Forced gears are shown one-based; without one the label is the row number with
                // ?, e.g. forced 2 shows 3 and the second row without one shows 2?.
                if (forced > -1) {
                    forced++;
                    label = String.valueOf(forced);
                } else {
                    label = next + "?";
                }
                gearView.setText(label);
                gearView.setTextColor(color);
                TextView ratioView = (TextView) row.findViewById(2131362230);
                // The ratio is truncated to an int, e.g. 12.7 shows (12).
                ratioView.setText("(" + (int) gear.ratio + ")");
                ratioView.setTextColor(color);
                TextView shareView = (TextView) row.findViewById(2131362227);
                StringBuilder builder = new StringBuilder();
                float speed = gear.rate;
                // Rate is a fraction shown as a whole percent; above 0.995 shows 100, otherwise it
                // is truncated, e.g. 0.994 gives 99%.
                shareView.setText(builder.append(speed > 0.995F ? 100 : (int) (speed * 100.0F)).append("%").toString());
                shareView.setTextColor(invalid ? colors[2] : colors[1]);
                TextView timeView = (TextView) row.findViewById(2131362228);
                timeView.setText(Units.emptyUnitScale.format(Long.valueOf(gear.time)));
                timeView.setSelected(true);
                timeView.setTextColor(color);
            }
        }
    }
}
