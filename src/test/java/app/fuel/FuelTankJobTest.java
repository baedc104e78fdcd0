package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fuel.dialog.FuelCalibrationDialog;
import app.fuel.dialog.FuelCorrectionInputFragment;
import app.fuel.dialog.FuelDialog;
import app.main.AdapterType;
import app.main.EcuManager;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.preferences.dialog.CarActionsDialog;
import app.profile.CarPreferenceFactory;
import app.profile.FuelPreference;
import app.profile.GearPreference;
import app.profile.RefuelPreference;
import app.profile.TankNameResolver;
import app.state.AppState;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.host.AdapterHost;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.host.PairedAdapterShadow;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import state.ConnectionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fuel tank (vehicle job 18): the fuel dialog of a car profile with no tank leads to the tank
 * list, a tank added there is in use at once, back from there shows the fuel dialog with it, and the fuel dialog takes a refill (its level and the price it makes) and runs the
 * calibration of the tank's correction factor. On a live drive the level drops by the fuel that the
 * trip monitor counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelTankJobTest {

    @Test
    public void tankAddedRefilledAndCalibrated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new EnabledPreference(app).trySetValue(Boolean.FALSE);
        AppHost.bindMainService(app);
        // add returns the new profile's id, which is applied so the activity opens with this car.
        String profile = new CarPreferenceFactory(app).add("Civic");
        CarProfileManager.applyProfile(app, profile);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        DialogFragment fuel = openFuelDialog(main);
        // No tank yet: AppState.instance stays null until one is added.
        assertNull(AppState.instance);
        fuel.requireDialog().findViewById(R.id.missingListButton).performClick();
        ShadowLooper.idleMainLooper();
        // The click starts an activity; its intent is caught here and used to build the
        // SettingsActivity below.
        Intent tanks = shadowOf(app).getNextStartedActivity();
        // Main is paused and stopped, as it is while the settings screen covers it.
        controller.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, tanks).setup().get();
        ShadowLooper.idleMainLooper();
        addTank(settings, "Main tank");
        // The added tank is the only entry in the profile's tank list.
        assertEquals(1, AppState.instance.profiles.length);

        // Back (up from the tank list, the car settings, the settings) returns to the main screen,
        // which shows the toolbox and a fuel dialog with the new tank.
        for (int i = 0; i < 3; i++) {
            settings.getOnBackPressedDispatcher().onBackPressed();
        }
        // bringBack takes the controller and the intent started by the last back press and returns
        // a controller for the main screen again.
        main = AppHost.bringBack(controller, shadowOf(app).getNextStartedActivity()).get();
        ShadowLooper.idleMainLooper();
        // The fuel dialog is looked up, not opened, because returning shows it by itself.
        fuel = find(main, FuelDialog.class);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ToolBox"));
        assertEquals(AppState.instance.profiles[0], ((Spinner) fuel.requireDialog().findViewById(R.id.fuelDialogTankChooser)).getSelectedItem());
        refill(main, fuel, "30", "45");
        // profiles[0].first is the tank's key, which the tank preferences are read with.
        String tank = (String) AppState.instance.profiles[0].first;
        assertEquals(30f, (Float) new RefuelPreference(app, tank).getNumberValue(), 0.01f);
        // 45 paid for 30 l into an empty tank: the tank's fuel costs 1.5 a litre, and the monitors
        // count the cost with it. 30 l last 9 h at the default idle rate.
        assertEquals(1.5f, (Float) new FuelPreference(app, tank).getNumberValue(), 0.001f);
        // GaugeSet.calibration carries the same 1.5 price that the monitors count cost with.
        assertEquals(1.5f, GaugeSet.calibration, 0.001f);
        assertEquals("9:00:00", ((TextView) fuel.requireDialog().findViewById(R.id.costValue)).getText().toString());

        // Calibration: the factor is still 1.0; start, the monitors count 10 l, finish with 11 l.
        fuel.requireDialog().findViewById(R.id.tankButton).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog calibration = (AlertDialog) find(main, FuelCalibrationDialog.class).requireDialog();
        TextView percent = calibration.findViewById(R.id.valueText);
        // +0.0% is a factor of 1.0.
        assertEquals("+0.0%", percent.getText().toString());
        // The first positive click starts counting.
        calibration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Four samples of 2.5 make the 10 l shown in the input dialog.
        for (int i = 0; i < 4; i++) {
            MonitorManager.instance.onSample(2.5, 30, 1000000000L);
        }
        // The second positive click ends counting and opens the correction input.
        calibration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog input = find(main, FuelCorrectionInputFragment.class).requireDialog();
        assertEquals("10.00 l", ((TextView) input.findViewById(R.id.estimatedAmountBox)).getText().toString());
        ((EditText) input.findViewById(R.id.userAmountInput)).setText("11");
        ((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 11 l against 10 l counted is a factor of 1.1, shown as +10.0% and stored in
        // GearPreference, while the price in FuelPreference stays 1.5.
        assertEquals("+10.0%", percent.getText().toString());
        assertEquals(1.1f, (Float) new GearPreference(app, tank).getNumberValue(), 0.001f);
        assertEquals(1.5f, (Float) new FuelPreference(app, tank).getNumberValue(), 0.001f);
    }

    @Test
    @Config(shadows = PairedAdapterShadow.class)
    public void tankLevelDropsOnALiveDrive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdapterHost host = new AdapterHost(app, AdapterType.HOBD);
        try {
            // The tank is added straight to the current profile, without the dialogs.
            new TankNameResolver(app, CarProfileManager.profileId).add("Main tank");
            MainActivity main = host.start(app);
            assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.CONNECTED));
            double used = refillAndDrive(main, openFuelDialog(main), host);
            String level = ((TextView) openFuelDialog(main).requireDialog().findViewById(R.id.fuelValue)).getText().toString();
            // The level shown is the 40 l put in minus what the trip monitor counted, within
            // 0.006.
            assertEquals(40 - used, Float.parseFloat(level), 0.006);
        } finally {
            // close runs even when an assert fails, so the host never outlives the test.
            host.close();
        }
    }

    /**
     * 40 l into the tank through the fuel dialog's refill, then the engine runs until the trip
     * monitor counts 0.02 l; returns the fuel it counted.
     */
    static double refillAndDrive(MainActivity main, DialogFragment fuel, AdapterHost host) throws Exception {
        // 60 paid for 40 l: 1.5 a litre.
        refill(main, fuel, "40", "60");
        fuel.dismiss();
        // The trip monitor under key "0"; its settingsGauge holds the litres counted so far.
        GaugeSet trip = MonitorManager.instance.monitors.findItem("0");
        // The reading before driving makes the count relative, whatever the monitor held already.
        double before = trip.settingsGauge.getValue().doubleValue();
        host.standIn.set("REV", 3000);
        host.standIn.set("VSS", 80);
        // At most 100 rounds of pump(500), stopping as soon as 0.02 l has been counted.
        for (int i = 0; i < 100 && trip.settingsGauge.getValue().doubleValue() - before < 0.02; i++) {
            AdapterHost.pump(500);
        }
        // REV 0 stops the engine, and one more pump lets the last samples land before reading.
        host.standIn.set("REV", 0);
        AdapterHost.pump(1000);
        double used = trip.settingsGauge.getValue().doubleValue() - before;
        assertTrue(used >= 0.02);
        return used;
    }

    /** The fuel dialog's refill: the litres put in and the sum paid, confirmed. */
    static void refill(MainActivity main, DialogFragment fuel, String litres, String paid) {
        // backupButton opens the refill form.
        fuel.requireDialog().findViewById(R.id.backupButton).performClick();
        ShadowLooper.idleMainLooper();
        Dialog refill = find(main, FuelDialog.FuelFormDialog.class).requireDialog();
        ((EditText) refill.findViewById(R.id.amountLitres)).setText(litres);
        ((EditText) refill.findViewById(R.id.amountPounds)).setText(paid);
        ((AlertDialog) refill).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Settings > Fuel tanks: a tank added under this name. */
    static void addTank(SettingsActivity settings, String name) {
        // The title view in the dynamic frame opens the new-item name dialog.
        settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic).requireView().findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = find(settings, SettingsActivity.RecyclableItemFragment.NewItemNameDialogFragment.class).requireDialog();
        ((EditText) dialog.findViewById(R.id.new_item_name)).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The car toolbox's fuel row, as the user taps it. */
    static DialogFragment openFuelDialog(MainActivity main) {
        // Shows CarActionsDialog under the tag "ToolBox", which the next lines look up.
        com.bumptech.glide.c_2.o(main, CarActionsDialog.class, null, "ToolBox", true);
        ShadowLooper.idleMainLooper();
        DialogFragment toolbox = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ToolBox");
        // The button_backup inside the buttonRowMemory row opens the fuel dialog.
        toolbox.requireDialog().findViewById(R.id.buttonRowMemory).findViewById(R.id.button_backup).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment fuel = find(main, FuelDialog.class);
        assertNotNull(fuel);
        return fuel;
    }

    /**
     * Returns the first fragment of the given class, cast to DialogFragment, or null when none is
     * shown.
     */
    static DialogFragment find(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
