package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.fuel.dialog.FuelDialog;
import app.main.AdapterType;
import app.main.EcuManager;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.preferences.dialog.CarActionsDialog;
import app.profile.TankNameResolver;
import app.state.AppState;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.host.AdapterHost;
import net.melmeza.melmeza.host.PairedAdapterShadow;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import state.ConnectionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tank in use (issue 35, item 3): a tank deleted in Settings > Fuel tanks leaves the fuel
 * dialog and writes nothing back, a renamed one shows its new name there, and the level that a live
 * drive takes from the tank is stored when the link ends, so the next start shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelTankStateJobTest {

    @Test
    @Config(shadows = PairedAdapterShadow.class)
    public void tankStateFollowsTheListAndKeepsTheDrivenLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdapterHost host = new AdapterHost(app, AdapterType.HOBD);
        try {
            String profile = CarProfileManager.profileId;
            new TankNameResolver(app, profile).add("Main tank");
            String spare = new TankNameResolver(app, profile).add("Spare tank");
            MainActivity main = host.start(app);
            assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.CONNECTED));

            // Settings > Fuel tanks: the spare tank is deleted; the fuel dialog lists the main one
            // alone. The main tank is renamed there next, and the fuel dialog shows the new name.
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent(app, SettingsActivity.class).setAction("net.melmeza.melmeza.actionTankManage")).setup().get();
            ShadowLooper.idleMainLooper();
            ViewGroup list = settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic).requireView().findViewById(R.id.listView);
            row(list, "Spare tank").findViewById(R.id.configure).performClick();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) find(settings, YesNoDialog.class).requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment fuel = openFuelDialog(main);
            assertEquals(1, ((Spinner) fuel.requireDialog().findViewById(R.id.fuelDialogTankChooser)).getAdapter().getCount());
            fuel.dismiss();
            View row = row(list, "Main tank");
            row.findViewById(R.id.shortname_edit_button).performClick();
            EditText name = row.findViewById(R.id.shortname);
            name.setText("Reserve");
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            ShadowLooper.idleMainLooper();
            fuel = openFuelDialog(main);
            assertEquals("Reserve", ((Spinner) fuel.requireDialog().findViewById(R.id.fuelDialogTankChooser)).getSelectedItem().toString());

            // 40 l go in, then a drive uses some.
            fuel.requireDialog().findViewById(R.id.backupButton).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog refill = (AlertDialog) find(main, FuelDialog.FuelFormDialog.class).requireDialog();
            ((EditText) refill.findViewById(R.id.amountLitres)).setText("40");
            ((EditText) refill.findViewById(R.id.amountPounds)).setText("60");
            refill.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            fuel.dismiss();
            GaugeSet trip = MonitorManager.instance.monitors.findItem("0");
            double before = trip.settingsGauge.getValue().doubleValue();
            host.standIn.set("REV", 3000);
            host.standIn.set("VSS", 80);
            for (int i = 0; i < 100 && trip.settingsGauge.getValue().doubleValue() - before < 0.02; i++) {
                AdapterHost.pump(500);
            }
            host.standIn.set("REV", 0);
            AdapterHost.pump(1000);
            double used = trip.settingsGauge.getValue().doubleValue() - before;
            assertTrue(used >= 0.02);

            // The engine computer goes silent: the link ends. The deleted tank wrote nothing back.
            host.standIn.silent = true;
            assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.DISCONNECTED));
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(spare + app.getString(R.string.key_fuel_tank_level)));

            // The next start builds the tank from what is stored: the level after the drive.
            AppState.instance = null;
            CarProfileManager.applyProfile(app, profile);
            String level = ((TextView) openFuelDialog(main).requireDialog().findViewById(R.id.fuelValue)).getText().toString();
            assertEquals(40 - used, Float.parseFloat(level), 0.006);
        } finally {
            host.close();
        }
    }

    /** The list row that shows the name. */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.shortname)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The car toolbox's fuel row, as the user taps it. */
    private static DialogFragment openFuelDialog(MainActivity main) {
        com.bumptech.glide.c_2.o(main, CarActionsDialog.class, null, "ToolBox", true);
        ShadowLooper.idleMainLooper();
        DialogFragment toolbox = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ToolBox");
        toolbox.requireDialog().findViewById(R.id.buttonRowMemory).findViewById(R.id.button_backup).performClick();
        ShadowLooper.idleMainLooper();
        return find(main, FuelDialog.class);
    }

    private static DialogFragment find(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
