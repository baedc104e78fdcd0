package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.main.AdapterType;
import app.main.EcuManager;
import app.profile.CarPreferenceFactory;
import app.profile.TankNameResolver;
import app.state.AppState;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.YesNoDialog;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tank in use: a tank deleted in Settings > Fuel tanks leaves the fuel
 * dialog and writes nothing back, a renamed one shows its new name there, and the level that a live
 * drive takes from the tank is stored when the link ends, so the next start shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelTankStateJobTest {

    @Test
    @Config(shadows = PairedAdapterShadow.class)
    public void tankStateFollowsTheListAndKeepsTheDrivenLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host is built for the HOBD adapter type and closed in the finally block, so its link
        // does not outlive this test.
        AdapterHost host = new AdapterHost(app, AdapterType.HOBD);
        try {
            // Both tanks are added under the profile that is current now, which is the one the
            // running activity reads.
            String profile = CarProfileManager.profileId;
            new TankNameResolver(app, profile).add("Main tank");
            // The key returned for the spare tank is kept so that, after the link ends, the test
            // can check that no level was written under it.
            String spare = new TankNameResolver(app, profile).add("Spare tank");
            MainActivity main = host.start(app);
            // The refill and drive below need the ECU link up; the assertion fails the test at
            // once if await reports that CONNECTED was not reached.
            assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.CONNECTED));

            // Settings > Fuel tanks: the spare tank is deleted; the fuel dialog lists the main one
            // alone. The main tank is renamed there next, and the fuel dialog shows the new name.
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent(app, SettingsActivity.class).setAction("net.melmeza.melmeza.actionTankManage")).setup().get();
            // Idling lets the tank-manage action build its fragment before the fragment is looked
            // up in frame_dynamic.
            ShadowLooper.idleMainLooper();
            ViewGroup list = settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic).requireView().findViewById(R.id.listView);
            delete(settings, list, "Spare tank");
            DialogFragment fuel = FuelTankJobTest.openFuelDialog(main);
            // A count of 1 means the deleted spare tank is gone from the chooser and only the main
            // tank is left.
            assertEquals(1, ((Spinner) fuel.requireDialog().findViewById(R.id.fuelDialogTankChooser)).getAdapter().getCount());
            // The dialog is dismissed so that, after the rename, a fresh one is opened and reads
            // the names anew.
            fuel.dismiss();
            View row = row(list, "Main tank");
            // The edit button makes the row's shortname field editable. The DONE editor action on
            // the next lines commits the typed name.
            row.findViewById(R.id.shortname_edit_button).performClick();
            EditText name = row.findViewById(R.id.shortname);
            name.setText("Reserve");
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // Idling runs the rename's posted work before the fuel dialog reads the tank names.
            ShadowLooper.idleMainLooper();
            fuel = FuelTankJobTest.openFuelDialog(main);
            assertEquals("Reserve", ((Spinner) fuel.requireDialog().findViewById(R.id.fuelDialogTankChooser)).getSelectedItem().toString());

            // 40 l go in, then a drive uses some.
            double used = FuelTankJobTest.refillAndDrive(main, fuel, host);

            // The engine computer goes silent: the link ends. The deleted tank wrote nothing back.
            host.standIn.silent = true;
            assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.DISCONNECTED));
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(spare + app.getString(R.string.key_fuel_tank_level)));

            // The next start builds the tank from what is stored: the level after the drive.
            AppState.instance = null;
            // With AppState.instance cleared just before, applying the profile builds the state
            // again from preferences, as a new start would.
            CarProfileManager.applyProfile(app, profile);
            String level = ((TextView) FuelTankJobTest.openFuelDialog(main).requireDialog().findViewById(R.id.fuelValue)).getText().toString();
            // The 0.006 tolerance covers the two-decimal display; for example, 3.456 l used shows
            // "36.54", and that differs from 36.544 by 0.004.
            assertEquals(40 - used, Float.parseFloat(level), 0.006);
        } finally {
            host.close();
        }
    }

    /**
     * A deleted tank's values go with it: "Spare can" gets 10 l, is deleted in Settings >
     * Fuel tanks, and "New can", added there next under the same key, has no level, distance or
     * idle time.
     */
    @Test
    public void aTankAddedAfterADeleteStartsEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // Same start as UiHintTourTest.setUp: the preference is set to false and the main service
        // is bound before the activity is built.
        new EnabledPreference(app).trySetValue(Boolean.FALSE);
        AppHost.bindMainService(app);
        // A new profile is made and applied, so the spare can belongs to it alone.
        String profile = new CarPreferenceFactory(app).add("Jazz");
        CarProfileManager.applyProfile(app, profile);
        new TankNameResolver(app, profile).add("Spare can");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment fuel = FuelTankJobTest.openFuelDialog(main);
        FuelTankJobTest.refill(main, fuel, "10", "15");
        fuel.dismiss();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).setAction("net.melmeza.melmeza.actionTankManage")).setup().get();
        ShadowLooper.idleMainLooper();
        // The spare can, which now holds 10 l, is deleted from the tank list by its shown name.
        delete(settings, settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic).requireView().findViewById(R.id.listView), "Spare can");
        // Per the method's doc, the new tank takes the deleted one's key, so any values left under
        // that key would show up here.
        FuelTankJobTest.addTank(settings, "New can");

        Dialog shown = FuelTankJobTest.openFuelDialog(main).requireDialog();
        assertEquals("New can", ((Spinner) shown.findViewById(R.id.fuelDialogTankChooser)).getSelectedItem().toString());
        // All three fields read zero; costValue is formatted as a duration, h:mm:ss.
        assertEquals("0.00", ((TextView) shown.findViewById(R.id.fuelValue)).getText().toString());
        assertEquals("0", ((TextView) shown.findViewById(R.id.mileageValue)).getText().toString());
        assertEquals("0:00:00", ((TextView) shown.findViewById(R.id.costValue)).getText().toString());
    }

    /** Deletes the tank with this name from the tank list, as the user confirms it. */
    private static void delete(SettingsActivity settings, ViewGroup list, String name) {
        // The configure button on the row asks for the delete through a YesNoDialog.
        row(list, name).findViewById(R.id.configure).performClick();
        // Idling shows the dialog fragment before FuelTankJobTest.find looks for it.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) FuelTankJobTest.find(settings, YesNoDialog.class).requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the delete and the list refresh that the positive button posts.
        ShadowLooper.idleMainLooper();
    }

    /** The list row that shows the name. */
    private static View row(ViewGroup list, String name) {
        // Only the list's direct children are scanned, and the first row whose shortname text
        // matches is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.shortname)).getText().toString())) {
                return row;
            }
        }
        // An AssertionError fails the test with the missing name, instead of a
        // NullPointerException later on.
        throw new AssertionError("no row " + name);
    }
}
