/*
 * Builds the main, datalog, car location, speed calibration and settings activities under
 * Robolectric and checks what each drawer item, dialog or intent action leaves on screen. The
 * main-screen tests set EnabledPreference to FALSE and bind the service before the activity is
 * built, as the other main-screen tests do. Dialogs are looked up by tag in the support fragment
 * manager after the main looper is idled, because their transactions run on it. The settings tests
 * start SettingsActivity with the profile-select action and inspect the back stack and the
 * fragment found by id 2131362567.
 */
package net.melmeza.melmeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.fuel.dialog.FuelDialog;
import app.preferences.dialog.CarActionsDialog;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.AboutDialog;
import net.melmeza.melmeza.gui.HtmlListDialog;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.ScreenLockPreference;
import net.melmeza.melmeza.host.AppHost;

/**
 * The drawer items reach handleMenuItem through NavigationView's listener (main-screen job 17,
 * the screen lock; About and What's new), the toolbox and fuel dialogs, the datalog, car location
 * and speed calibration screens open, and Settings opens the screens of its start action on the back stack (settings job 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

    @Test
    public void drawerScreenLockItemKeepsTheScreenOn() {
        // Marks the app as not on a first run before the activity exists, as skipHintTour does.
        new EnabledPreference(RuntimeEnvironment.getApplication()).trySetValue(Boolean.FALSE);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.drawer_screen_lock);
        // The switch is read before the selection, so the test holds whichever way it started: the
        // selection must invert it.
        boolean before = (Boolean) new ScreenLockPreference(main).getValue();

        // onNavigationItemSelected is called directly on the activity and must return true for the
        // item.
        assertTrue(main.onNavigationItemSelected(item));

        assertEquals(!before, new ScreenLockPreference(main).getValue());
        int flags = main.getWindow().getAttributes().flags;
        // The window's FLAG_KEEP_SCREEN_ON bit must follow the stored switch: set when it is now
        // true, clear when false.
        assertEquals(!before, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void drawerAboutAndWhatsNewOpenTheirDialogs() {
        new EnabledPreference(RuntimeEnvironment.getApplication()).trySetValue(Boolean.FALSE);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        main.onNavigationItemSelected(menu.findItem(R.id.drawer_about));
        main.onNavigationItemSelected(menu.findItem(R.id.drawer_whats_new));
        // Both selections are made before a single idle, so both dialog transactions run together
        // and both dialogs must still be present.
        ShadowLooper.idleMainLooper();

        // Each dialog is tagged with its class's full name, so the lookup by getName finds it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(AboutDialog.class.getName()) instanceof AboutDialog);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HtmlListDialog.class.getName()) instanceof HtmlListDialog);
    }

    @Test
    public void toolboxAndFuelDialogsOpenOnTheMainScreen() {
        new EnabledPreference(RuntimeEnvironment.getApplication()).trySetValue(Boolean.FALSE);
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        com.bumptech.glide.c_2.o(main, CarActionsDialog.class, null, "ToolBox", true);
        com.bumptech.glide.c_2.n(main, FuelDialog.class, null);
        // One idle runs both pending transactions before the dialogs are looked up.
        ShadowLooper.idleMainLooper();

        // getDialog is non-null only once the fragment has built its dialog, and the dialog must
        // also be showing.
        assertTrue(((CarActionsDialog) main.getSupportFragmentManager().findFragmentByTag("ToolBox")).getDialog().isShowing());
        assertTrue(((FuelDialog) main.getSupportFragmentManager().findFragmentByTag(FuelDialog.class.getName())).getDialog().isShowing());
    }

    @Test
    public void datalogCarLocationAndSpeedCalibrationScreensOpen() {
        AppHost.bindMainService(RuntimeEnvironment.getApplication());
        DatalogActivity datalog = Robolectric.buildActivity(DatalogActivity.class).setup().get();
        // The datalog's rootScrollLayout starts with exactly one child.
        assertEquals(1, datalog.rootScrollLayout.getChildCount());
        // Its settings button opens the parameter drawer (at the start side).
        datalog.findViewById(R.id.ic_action_settings).performClick();
        CarLocationActivity location = Robolectric.buildActivity(CarLocationActivity.class).setup().get();
        assertTrue(location.findViewById(R.id.map_center_title).hasOnClickListeners());
        SpeedCalibrationActivity calibration = Robolectric.buildActivity(SpeedCalibrationActivity.class).setup().get();
        // The slider holder starts almost transparent, with alpha under 0.1.
        assertTrue(calibration.findViewById(R.id.sliderHolder).getAlpha() < 0.1f);
    }

    @Test
    public void carProfilesScreenListsEachProfileWithItsActions() {
        // A profile is added first, so the list checked below has at least one row.
        new app.profile.CarPreferenceFactory(RuntimeEnvironment.getApplication()).add("Civic");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .setAction("net.melmeza.melmeza.actionProfileSelect");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment found by this id is the one the profile-select action showed; after the
        // click the same id is looked up again for the screen the click opened.
        PreferenceFragmentCompat car = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(2131362567);
        car.findPreference(settings.getString(R.string.pref_screen_car_profiles)).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView list = settings.getSupportFragmentManager().findFragmentById(2131362567).requireView().findViewById(R.id.listView);
        list.measure(0, 0);
        // Nothing lays the list out here, so it is measured and laid out by hand in an 800 by 800
        // box; only then does the RecyclerView create its rows.
        list.layout(0, 0, 800, 800);
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every laid-out row must have a click listener on its save_profile view.
            assertTrue(list.getChildAt(i).findViewById(R.id.save_profile).hasOnClickListeners());
        }
    }

    @Test
    public void profileSelectionOpensTheCarScreenAboveTheRoot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .setAction("net.melmeza.melmeza.actionProfileSelect");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // The action leaves two back-stack entries, the count that places the car screen above the
        // root.
        assertEquals(2, settings.getSupportFragmentManager().getBackStackEntryCount());
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(2131362567);
        assertTrue(shown instanceof SettingsActivity.CarPreferenceFragment);
    }
}
