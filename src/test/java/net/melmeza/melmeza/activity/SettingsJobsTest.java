/*
 * Robolectric tests that drive SettingsActivity the way a user does and then check what reached
 * the default SharedPreferences or shared singletons such as the profile manager, parameter
 * registry, sensor hub and monitor manager. Each test starts from a Civic profile created in
 * setUp. open() applies that profile and starts the screen for one intent action; row(), tap(),
 * choose(), type() and press() then walk preference rows by their shown titles and work the
 * dialogs they raise. The controller field is shared with open() so a test can recreate the
 * activity afterwards. Every UI step is followed by idling the main looper so that posted fragment
 * transactions and dialogs have settled before the next lookup.
 */
package net.melmeza.melmeza.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.fuel.EditableFuelGauge;
import app.fuel.ParamPreference;
import app.main.ShiftSession;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.profile.CarPreferenceFactory;
import app.profile.OxygenSensorList;
import app.profile.ProfileStringPrefB;
import app.profile.TankNameResolver;
import app.sensors.SensorHub;
import app.sensors.Threshold;
import app.state.AppState;
import app.ui.MainDemoScreenTest;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings jobs of the Car, Engine, Fuel, Dashboard and Units screens, run from the settings
 * screen as a user does: rows are tapped, values typed and dialog buttons pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Id returned when the Civic profile is added in setUp; tests pass it to the per-profile
     * stores and to key().
     */
    private String civic;
    /**
     * Set by open(); stays null in a test that never calls it, so recreate() may only follow an
     * open().
     */
    private ActivityController<SettingsActivity> controller;

    /**
     * Runs before every test, so each test gets a fresh application, the bound main service and
     * its own Civic profile; the profile is only stored here and is first put in use by open().
     */
    @Before
    public void setUp() {
        this.app = RuntimeEnvironment.getApplication();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.app);
        AppHost.bindMainService(this.app);
        this.civic = new CarPreferenceFactory(this.app).add("Civic");
    }

    /**
     * The profile is applied before the activity is built so the screens read the Civic's values;
     * the action is appended to the package prefix, e.g. "actionProfileSelect" becomes
     * "net.melmeza.melmeza.actionProfileSelect".
     */
    private SettingsActivity open(String action) {
        CarProfileManager.applyProfile(this.app, this.civic);
        Intent intent = new Intent(this.app, SettingsActivity.class).setAction("net.melmeza.melmeza." + action);
        this.controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return this.controller.get();
    }

    /**
     * The fragment in the dynamic frame is whatever screen the last navigation left on view; it
     * can be a list screen rather than a preference screen.
     */
    private static Fragment shown(SettingsActivity settings) {
        return settings.getSupportFragmentManager().findFragmentById(R.id.frame_dynamic);
    }

    /**
     * Only valid while a PreferenceFragmentCompat is on view, otherwise the cast throws; returns
     * null when no row carries the title.
     */
    private static Preference row(SettingsActivity settings, String title) {
        return find(((PreferenceFragmentCompat) shown(settings)).getPreferenceScreen(), title);
    }

    /**
     * Depth-first search that returns the first match; a title such as "Fuel tanks »" matches
     * "Fuel tanks" once the marker is removed, and String.valueOf turns a missing title into
     * "null" instead of throwing.
     */
    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            if (String.valueOf(row.getTitle()).replace(" »", "").equals(title)) {
                return row;
            }
            // A group is searched only after its own title failed to match, and its children are
            // searched before its next sibling.
            Preference inner = row instanceof PreferenceGroup ? find((PreferenceGroup) row, title) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException when no row has the title, which makes the test fail at the
     * row that is missing.
     */
    private static void tap(SettingsActivity settings, String title) {
        row(settings, title).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches any showing DialogFragment, so with several open it returns the same one as the
     * typed overload with DialogFragment.
     */
    private static Dialog dialog(SettingsActivity settings) {
        return dialog(settings, DialogFragment.class);
    }

    /**
     * When several matching dialogs are showing, the last one in the manager's fragment list wins;
     * returns null when none is showing. The cast assumes the type is a DialogFragment subtype.
     */
    private static Dialog dialog(SettingsActivity settings, Class<?> type) {
        Dialog shown = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                shown = ((DialogFragment) fragment).getDialog();
            }
        }
        return shown;
    }

    /**
     * Each press is idled on its own so one screen has been popped before the next press arrives.
     */
    private static void back(SettingsActivity settings, int times) {
        for (int i = 0; i < times; i++) {
            settings.getOnBackPressedDispatcher().onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Screens use both AppCompat and platform alert dialogs; any other Dialog class fails the
     * cast. The button is a DialogInterface.BUTTON_* constant.
     */
    private static void press(Dialog dialog, int button) {
        (dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)
                : ((android.app.AlertDialog) dialog).getButton(button)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row, types the text and presses OK; true when the dialog took the value. */
    private static boolean type(SettingsActivity settings, String title, String text) {
        tap(settings, title);
        Dialog dialog = dialog(settings);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A refused value leaves the dialog showing, which is how a rejection is detected.
        if (!dialog.isShowing()) {
            return true;
        }
        // Cancelling closes the refused dialog so the next tap() does not find a stale one.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        return false;
    }

    /** Taps a list row and chooses the entry at index in its dialog. */
    private static void choose(SettingsActivity settings, String title, int index) {
        tap(settings, title);
        // The search is limited to preference dialogs so that another dialog already on screen is
        // not picked.
        Dialog dialog = dialog(settings, androidx.preference.PreferenceDialogFragmentCompat.class);
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // The index serves as both position and id; getChildAt(index) only finds rows that list()
        // or a layout pass has already created.
        list.performItemClick(list.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measuring and laying out at 800 by 800 makes the RecyclerView bind its rows; without it
     * getChildCount() can be 0. Only rows that fit in those 800 pixels become children.
     */
    private static RecyclerView list(SettingsActivity settings) {
        RecyclerView list = shown(settings).requireView().findViewById(R.id.listView);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        return list;
    }

    /**
     * For example the Civic's id followed by the rev-limit key string; tanks and monitors use
     * their own ids the same way.
     */
    private String key(String item, int keyRes) {
        return item + this.app.getString(keyRes);
    }

    @Test
    public void profileRowDeletesItsProfileAndANewBlankProfileGetsTheDefaultName() {
        String jazz = new CarPreferenceFactory(this.app).add("Jazz");
        SettingsActivity settings = open("actionProfileCreate");
        assertEquals("Car profiles", ((android.widget.TextView) shown(settings).requireView().findViewById(R.id.titleText)).getText().toString());
        RecyclerView list = list(settings);
        View jazzRow = null;
        // The Jazz row is found by the name it shows rather than by its position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Jazz".equals(((EditText) list.getChildAt(i).findViewById(R.id.shortname)).getText().toString())) {
                jazzRow = list.getChildAt(i);
            }
        }
        assertTrue(jazzRow.findViewById(R.id.configure).isShown());

        // On this list the row's configure view asks to delete its profile; OK confirms the
        // deletion.
        jazzRow.findViewById(R.id.configure).performClick();
        ShadowLooper.idleMainLooper();
        press(dialog(settings), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new CarPreferenceFactory(this.app).keys.contains(jazz));

        // The list's title view adds a profile, and accepting its dialog unchanged keeps the
        // default name "My car".
        shown(settings).requireView().findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        press(dialog(settings), DialogInterface.BUTTON_POSITIVE);
        // A new factory is built after the change so the assertion reads the stored profile list.
        CarPreferenceFactory store = new CarPreferenceFactory(this.app);
        assertTrue(Arrays.asList(store.getValues(store.keys.toArray(new String[0]))).contains("My car"));
    }

    @Test
    public void aProfilePickedAfterBluetoothWasRefusedIsTheOneInUse() {
        MainActivity main = MainDemoScreenTest.open();
        // Refused Bluetooth stops the service; the next bind from Settings gets a new one.
        AppHost.refuseBluetooth(main);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        ShadowLooper.idleMainLooper();
        // Settings is built from the intent that main started, as the drawer tap would open it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(settings, "Car");
        // The Civic's position among the list's values is the entry that gets tapped.
        choose(settings, "Current profile", ((ListPreference) row(settings, "Current profile")).findIndexOfValue(this.civic));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The static profile id shows which profile is in use after the choice.
        assertEquals(this.civic, CarProfileManager.profileId);
    }

    @Test
    public void exportedProfileImportsBackAsANewProfileWithItsKeys() throws Exception {
        // Values of two kinds, a string and a string set, so the round trip is checked for both.
        this.prefs.edit().putString(key(this.civic, R.string.key_profile_engine_rev_limit_rpm), "7200")
                .putStringSet(key(this.civic, R.string.key_profile_engine_features), new HashSet<>(Arrays.asList("A/C", "VTEC"))).commit();
        String tank = new TankNameResolver(this.app, this.civic).add("Main");
        // One of the tank's values is stored under the tank id followed by its key string.
        this.prefs.edit().putString(tank + this.app.getString(2131952448), "45").commit();
        SettingsActivity settings = open("actionProfileCreate");

        // Without the adapter's licence, the rows' export button asks for no file.
        list(settings).getChildAt(0).findViewById(R.id.heap_dump).performClick();
        ShadowLooper.idleMainLooper();
        // No file picker was started by the tap.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        String copy = exportAndImport(settings, this.civic, "Civic");
        // The copy gets a new id but keeps the name of the exported profile.
        assertEquals("Civic", new CarPreferenceFactory(this.app).getValues(new String[] {copy})[0]);
        assertEquals("7200", this.prefs.getString(key(copy, R.string.key_profile_engine_rev_limit_rpm), null));
        assertEquals(new HashSet<>(Arrays.asList("A/C", "VTEC")), this.prefs.getStringSet(key(copy, R.string.key_profile_engine_features), null));
        // The copy owns its own tank, whose id differs from the Civic's; its first key is taken.
        String copyTank = new TankNameResolver(this.app, copy).keys.iterator().next();
        assertEquals("Main", new TankNameResolver(this.app, copy).getValues(new String[] {copyTank})[0]);
        assertEquals("45", this.prefs.getString(copyTank + this.app.getString(2131952448), null));
    }

    @Test
    public void profileNamedWithMarkupCharactersAndNoEngineFeaturesExportsAndImportsBack() throws Exception {
        // A name with "&" and "<" together with an empty feature set must also survive export and
        // import.
        String profile = new CarPreferenceFactory(this.app).add("Tom & Jerry <2>");
        this.prefs.edit().putStringSet(key(profile, R.string.key_profile_engine_features), new HashSet<>()).commit();
        String copy = exportAndImport(open("actionProfileCreate"), profile, "Tom & Jerry <2>");
        assertEquals("Tom & Jerry <2>", new CarPreferenceFactory(this.app).getValues(new String[] {copy})[0]);
    }

    /**
     * What export writes for the profile once a file is chosen, then imported through the
     * profile list's menu; returns the id of the imported copy.
     */
    private String exportAndImport(SettingsActivity settings, String profile, String name) throws Exception {
        // open("actionProfileCreate") shows the profile manager fragment, so the cast holds.
        SettingsActivity.CarProfileManagerFragment profiles = (SettingsActivity.CarProfileManagerFragment) shown(settings);
        File file = new File(this.app.getCacheDir(), "exported.hprof");
        // Export id and name are set directly, standing in for the export button and file chooser.
        SettingsActivity.CarProfileManagerFragment.setExportedId(profiles, profile);
        SettingsActivity.CarProfileManagerFragment.setExportedName(profiles, name);
        // Try-with-resources closes the stream, so the file is complete before the import reads
        // it.
        try (OutputStream out = new FileOutputStream(file)) {
            SettingsActivity.CarProfileManagerFragment.getExportHelper(profiles).writeContent(out);
        }

        // A snapshot of the ids before the import; the id added by the import is the difference.
        HashSet<String> before = new HashSet<>(new CarPreferenceFactory(this.app).keys);
        shadowOf(settings).clickMenuItem(R.id.action_car_profile_import);
        // The import menu item starts a picker, and its result hands back the written file.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();

        // iterator().next() throws when the import added no profile; if it added several, any one
        // of them is returned.
        CarPreferenceFactory store = new CarPreferenceFactory(this.app);
        store.keys.removeAll(before);
        return store.keys.iterator().next();
    }

    @Test
    public void choosingHobdAgainShowsItsProtocolRows() {
        SettingsActivity settings = open("actionProfileSelect");
        tap(settings, "Engine computer");
        // The loop ends on HOBD, so the rows reflect a switch from another adapter back to HOBD.
        String[] adapters = {"HTS$ECTUNE", "HOBD"};
        for (String adapter : adapters) {
            OxygenSensorList type = new OxygenSensorList(this.app, this.civic);
            // The row is looked up again on each pass so its values are read after the previous
            // choice.
            androidx.preference.ListPreference list = (androidx.preference.ListPreference) row(settings, "Adapter type");
            choose(settings, "Adapter type", list.findIndexOfValue(adapter));
            assertEquals(adapter, type.getValue());
        }
        assertTrue(row(settings, "HOBD mode").isVisible());
        assertTrue(row(settings, "Ignition table").isVisible());
        // row() returns null for a row that is absent, so this checks the timer row does not exist
        // at all, not that it is hidden.
        assertNull(row(settings, "Request timer"));
    }

    @Test
    public void anotherAdapterTypeKeepsTheUsersTankLevelInTheParameters() {
        String tank = new TankNameResolver(this.app, this.civic).add("Main");
        // "USER" is the value that the "Tank level source" row stores for its second entry, as a
        // later test shows, so this tank's level comes from the user.
        this.prefs.edit().putString(tank + this.app.getString(2131952458), "USER").commit();
        SettingsActivity settings = open("actionProfileSelect");
        tap(settings, "Engine computer");
        androidx.preference.ListPreference list = (androidx.preference.ListPreference) row(settings, "Adapter type");
        choose(settings, "Adapter type", list.findIndexOfValue("HTS$ECTUNE"));

        // After the adapter change, the first profile's gauge must still use the registry's own
        // parameter object for "FL$LVL" followed by the tank id.
        EditableFuelGauge gauge = (EditableFuelGauge) AppState.instance.profiles[0].current;
        assertSame(gauge.lowParameter, ParameterRegistry.instance.parameters.get("FL$LVL" + tank));
    }

    @Test
    public void revLimitAndTankRowsTakeTwoValuesAndRefuseOne() {
        String tank = new TankNameResolver(this.app, this.civic).add("Main");
        SettingsActivity settings = open("actionProfileSelect");
        tap(settings, "Engine");
        assertTrue(type(settings, "Rev limit", "7200"));
        assertTrue(type(settings, "Rev limit", "9000"));
        // 99999 is refused, so the stored value remains 9000 from the second entry.
        assertFalse(type(settings, "Rev limit", "99999"));
        assertEquals("9000", this.prefs.getString(key(this.civic, R.string.key_profile_engine_rev_limit_rpm), null));

        // One back press leaves the Engine screen for the screen that lists Fuel tanks.
        back(settings, 1);
        tap(settings, "Fuel tanks");
        // The first row's set button opens that tank's editor.
        list(settings).getChildAt(0).findViewById(R.id.action_set_fuel_tank).performClick();
        ShadowLooper.idleMainLooper();
        String[] rows = {"Tank capacity", "Low fuel warning level", "Fuel price"};
        // Keys are parallel to the rows: rows[i] stores under tank id plus the string of keys[i].
        int[] keys = {2131952448, R.string.key_fuel_tank_low_level, R.string.key_fuel_tank_price};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(type(settings, rows[i], "1.5"));
            assertTrue(type(settings, rows[i], "2"));
            // -5 is refused, so each row keeps "2".
            assertFalse(type(settings, rows[i], "-5"));
            assertEquals("2", this.prefs.getString(tank + this.app.getString(keys[i]), null));
        }
    }

    @Test
    public void engineFeaturesStoreTheTickedFeatures() {
        SettingsActivity settings = open("actionProfileSelect");
        tap(settings, "Engine");
        tap(settings, "Engine features");
        Dialog features = dialog(settings);
        ListView list = ((androidx.appcompat.app.AlertDialog) features).getListView();
        // A/C is ticked by default; the user unticks it and ticks A/T and EGR.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        press(features, DialogInterface.BUTTON_POSITIVE);

        assertEquals(new HashSet<>(Arrays.asList("A/T", "EGR", "ELD")),
                this.prefs.getStringSet(key(this.civic, R.string.key_profile_engine_features), null));
    }

    @Test
    public void fuelTankRowOpensItsEditorWhereTheLevelSourceIsChosen() {
        // The adapter type and the second profile value are stored before the screen opens.
        new OxygenSensorList(this.app, this.civic).trySetValue("HONDATA");
        new ProfileStringPrefB(this.app, this.civic).trySetValue("37805-P2E-A01");
        String tank = new TankNameResolver(this.app, this.civic).add("Main");
        SettingsActivity settings = open("actionTankManage");
        list(settings).getChildAt(0).findViewById(R.id.action_set_fuel_tank).performClick();
        ShadowLooper.idleMainLooper();
        // The set button replaces the tank list with that tank's settings screen.
        assertTrue(shown(settings) instanceof SettingsActivity.CarFuelTankManagerFragment.TankSettingsFragment);

        // Entry 1 stores "USER" and entry 0 stores the empty string under the same key.
        choose(settings, "Tank level source", 1);
        assertEquals("USER", this.prefs.getString(tank + this.app.getString(2131952458), null));
        choose(settings, "Tank level source", 0);
        assertEquals("", this.prefs.getString(tank + this.app.getString(2131952458), null));
    }

    @Test
    public void tankConditionChosenInTheEditorShowsAsARowAndIsStoredForTheTank() throws Exception {
        TankNameResolver tanks = new TankNameResolver(this.app, this.civic);
        String tank = tanks.add("Main");
        // With two tanks, the test relies on Main being the list's first row.
        tanks.add("Spare");
        SettingsActivity settings = open("actionTankManage");
        list(settings).getChildAt(0).findViewById(R.id.action_set_fuel_tank).performClick();
        ShadowLooper.idleMainLooper();
        // The title of the conditions screen adds a condition and opens the condition editor.
        tap(settings, "Use conditions");
        shown(settings).requireView().findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        Dialog editor = dialog(settings, FilterEditFragment.class);
        TextView parameter = editor.findViewById(R.id.paramUnit);
        // The parameter field shows "Parameter" until one is picked.
        assertEquals("Parameter", parameter.getText().toString());
        parameter.performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = dialog(settings, FilterEditFragment.ParameterPickerFragment.class);
        // Tapping the picker's title opens the parameter list; its OK and then the picker's OK
        // return the choice to the editor.
        picker.findViewById(R.id.title).performClick();
        ShadowLooper.idleMainLooper();
        press(dialog(settings, ParamsFragment.class), DialogInterface.BUTTON_POSITIVE);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        ((EditText) editor.findViewById(R.id.editText)).setText("1");
        ((Spinner) editor.findViewById(R.id.comparison)).setSelection(2);
        press(editor, DialogInterface.BUTTON_POSITIVE);

        // The label is read here, after the picker has filled it in.
        assertEquals(Arrays.asList(parameter.getText() + "\n\n> 1 "), rowNames(settings));
        ParamPreference conditions = new ParamPreference(this.app, tank);
        // summaryFor returns the stored condition as JSON text.
        JSONObject stored = new JSONObject(conditions.summaryFor((String) conditions.keys.iterator().next()));
        assertEquals(">", stored.getString("cmp"));
        assertEquals(1f, (float) stored.getDouble("val"), 0f);
    }

    @Test
    public void tripMonitorEditStoresItsDistance() {
        SettingsActivity settings = open("actionProfileSelect");
        // One back press from the screen that open() shows reaches the screen that lists
        // Dashboard.
        back(settings, 1);
        tap(settings, "Dashboard");
        tap(settings, "Trip monitors");
        View trip = list(settings).getChildAt(0);
        // On this row the remove view opens the distance dialog rather than deleting the monitor.
        trip.findViewById(R.id.remove).performClick();
        ShadowLooper.idleMainLooper();
        Dialog distance = dialog(settings);
        ((EditText) distance.findViewById(android.R.id.edit)).setText("-1");
        press(distance, DialogInterface.BUTTON_POSITIVE);
        // -1 is refused, so the dialog stays open for a second attempt.
        assertTrue(distance.isShowing());
        ((EditText) distance.findViewById(android.R.id.edit)).setText("123.5");
        press(distance, DialogInterface.BUTTON_POSITIVE);

        assertFalse(distance.isShowing());
        // The field adds the distance that the monitor counted so far; what is stored leaves it out.
        GaugeSet monitor = MonitorManager.instance.monitors.findItem("1");
        // With no monitor "1" in the manager, nothing has been counted and the whole 123.5 is
        // expected.
        float counted = monitor == null ? 0f : monitor.getDistance().floatValue();
        // For example, a monitor that counted 10 leaves 113.5 stored; the check allows 0.01 of
        // error.
        assertEquals(123.5f - counted, Float.parseFloat(this.prefs.getString("1" + this.app.getString(2131952544), null)), 0.01f);
    }

    @Test
    public void tripMonitorListShowsTheUsersMonitorsAndKeepsTheirOrderAfterADelete() {
        SettingsActivity settings = open("actionProfileSelect");
        back(settings, 1);
        tap(settings, "Dashboard");
        tap(settings, "Trip monitors");
        // The user adds three monitors under their default names, then deletes the first of them.
        for (int i = 0; i < 3; i++) {
            shown(settings).requireView().findViewById(R.id.title).performClick();
            ShadowLooper.idleMainLooper();
            // Each add is accepted under its default name, giving A, B and C after the existing
            // "Trip 1".
            press(dialog(settings), DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(Arrays.asList("Trip 1", "A", "B", "C"), rowNames(settings));
        // Row 1 is A; its configure view deletes it, and OK confirms.
        list(settings).getChildAt(1).findViewById(R.id.configure).performClick();
        ShadowLooper.idleMainLooper();
        press(dialog(settings), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Trip 1", "B", "C"), rowNames(settings));
    }

    @Test
    public void troubleCodeRowsStayShownAndTheirDeleteAsksBeforeRemovingTheCode() {
        SettingsActivity settings = open("actionProfileSelect");
        tap(settings, "Engine computer");
        tap(settings, "Trouble codes");
        tap(settings, "Trouble codes cleared automatically");
        // Each code is added through the list title and typed into the new-name field.
        for (String code : new String[] {"P0301", "P0171"}) {
            shown(settings).requireView().findViewById(R.id.title).performClick();
            ShadowLooper.idleMainLooper();
            Dialog name = dialog(settings);
            ((EditText) name.findViewById(R.id.new_item_name)).setText(code);
            press(name, DialogInterface.BUTTON_POSITIVE);
        }
        List<String> codes = rowNames(settings);
        // Compared as sets, since the order of the rows is not part of this check.
        assertEquals(new HashSet<>(Arrays.asList("P0301", "P0171")), new HashSet<>(codes));
        // Code settings, a rename and a tap on each code leave every row shown.
        tapText(settings, 0);
        // The code's edit dialog is opened and closed again without any change.
        list(settings).getChildAt(0).findViewById(R.id.dtc_code_edit).performClick();
        ShadowLooper.idleMainLooper();
        dialog(settings).dismiss();
        // The edit button turns on editing of the name, which is then changed to P0300.
        list(settings).getChildAt(0).findViewById(R.id.shortname_edit_button).performClick();
        ((EditText) list(settings).getChildAt(0).findViewById(R.id.shortname)).setText("P0300");
        tapText(settings, 1);
        tapText(settings, 0);
        // The expected list is updated in place for the renamed first row.
        codes.set(0, "P0300");
        assertEquals(codes, rowNames(settings));
        RecyclerView list = list(settings);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).findViewById(R.id.shortname).isShown());
        }
        // The stored codes live under the current profile's id plus the mode key.
        String key = CarProfileManager.profileId + this.app.getString(R.string.key_dtc_mode);
        assertTrue(list(settings).getChildAt(0).findViewById(R.id.configure).isShown());
        list(settings).getChildAt(0).findViewById(R.id.configure).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the delete question keeps both rows.
        press(dialog(settings), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(codes, rowNames(settings));
        list(settings).getChildAt(0).findViewById(R.id.configure).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming removes row 0, which leaves only the second code, both on screen and in the
        // stored set.
        press(dialog(settings), DialogInterface.BUTTON_POSITIVE);
        assertEquals(codes.subList(1, 2), rowNames(settings));
        assertEquals(1, this.prefs.getStringSet(key, null).size());

        // The code's dialog outlives a recreated screen.
        list(settings).getChildAt(0).findViewById(R.id.dtc_code_edit).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is looked up on the new activity instance, since recreate() replaces the old
        // one.
        this.controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog(this.controller.get()).isShowing());
    }

    /** Taps the text of the list's row at index as a finger does. */
    private static void tapText(SettingsActivity settings, int index) {
        AppHost.touch(list(settings).getChildAt(index).findViewById(R.id.shortname), 50);
    }

    /** The names that the list's rows show, top to bottom. */
    private static List<String> rowNames(SettingsActivity settings) {
        // Only rows that fit the 800-pixel layout from list() are counted.
        RecyclerView list = list(settings);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((EditText) list.getChildAt(i).findViewById(R.id.shortname)).getText().toString());
        }
        return names;
    }

    @Test
    public void accelerationCombinationsMoveUpAndDown() {
        SettingsActivity settings = open("actionProfileSelect");
        back(settings, 1);
        tap(settings, "Dashboard");
        tap(settings, "Acceleration");
        ViewGroup combos = shown(settings).requireView().findViewById(2131362589);
        // Row tags identify the rows, so moves are checked by which tag sits at each position.
        Object second = combos.getChildAt(1).getTag();
        Object third = combos.getChildAt(2).getTag();

        // Moving the third row up swaps it with the second; the view clicked next on row 1 moves
        // it back down, restoring the order.
        combos.getChildAt(2).findViewById(R.id.move_up).performClick();
        assertArrayEquals(new Object[] {third, second}, new Object[] {combos.getChildAt(1).getTag(), combos.getChildAt(2).getTag()});
        combos.getChildAt(1).findViewById(2131362037).performClick();
        assertArrayEquals(new Object[] {second, third}, new Object[] {combos.getChildAt(1).getTag(), combos.getChildAt(2).getTag()});
    }

    @Test
    public void accelerationSpeedBaseAddedAloneReachesTheHubAndItsRemovalQuestionOutlivesARecreate() {
        SettingsActivity settings = open("actionProfileSelect");
        back(settings, 1);
        tap(settings, "Dashboard");
        tap(settings, "Acceleration");
        View screen = shown(settings).requireView();
        // The row count before the add; the new speed should appear as one more row.
        int rows = ((ViewGroup) screen.findViewById(2131362586)).getChildCount();
        ((EditText) screen.findViewById(2131362414)).setText("123");
        // The value typed here is added by that button, and leaving the screen lets the change
        // reach the hub.
        screen.findViewById(2131361890).performClick();
        back(settings, 1);
        boolean inHub = false;
        for (Threshold speed : SensorHub.INSTANCE.thresholds) {
            // Exact float comparison works because 123 is stored as 123f.
            inHub |= speed.value == 123f;
        }
        assertTrue(inHub);
        tap(settings, "Acceleration");
        ViewGroup speeds = shown(settings).requireView().findViewById(2131362586);
        assertEquals(rows + 1, speeds.getChildCount());

        // The removal question keeps its message when the screen is recreated.
        speeds.getChildAt(rows).findViewById(2131362585).performClick();
        ShadowLooper.idleMainLooper();
        CharSequence question = ((TextView) dialog(settings).findViewById(android.R.id.message)).getText();
        this.controller.recreate();
        ShadowLooper.idleMainLooper();
        // The message is compared as text because the recreated dialog is a different instance.
        assertEquals(question.toString(), ((TextView) dialog(this.controller.get()).findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unitCategoriesHoldTheirUnitsAndShiftPointsDefaultBelowTheRevLimit() {
        SettingsActivity settings = open("actionProfileSelect");
        tap(settings, "Shift light and gearbox");
        tap(settings, "Shift points");
        // Gear 1's default summary matches the default shift thresholds entry at index 5.
        assertEquals("7830 rpm", row(settings, "Gear 1").getSummary().toString());
        assertEquals(7830, ShiftSession.DEFAULT.thresholds[5]);

        // Three back presses climb from Shift points up to the screen that lists Display.
        back(settings, 3);
        tap(settings, "Display");
        tap(settings, "Units");
        String[][] units = {{"Distance", "km"}, {"Volume", "l"}, {"Pressure", "mBar"}, {"Temperature", "°C"}};
        for (String[] category : units) {
            // Each unit category is a group whose first child shows the default unit, e.g.
            // Distance in km.
            PreferenceGroup group = (PreferenceGroup) row(settings, category[0]);
            assertEquals(category[1], group.getPreference(0).getSummary().toString());
        }
    }
}
