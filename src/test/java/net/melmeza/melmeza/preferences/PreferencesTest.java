/*
 * Exercises the preference wrappers against the default SharedPreferences of a plain Application.
 * The tests cover reading defaults, writing only on change, and number parsing. They also check
 * the rows built by createPreference, which must be added to a PreferenceScreen attached to a
 * PreferenceManager before they read stored values or resolve dependencies. The seek-bar helper is
 * driven by hand: progress changes update its current value, and the value is stored only when
 * tracking stops.
 */
package net.melmeza.melmeza.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.ui.util.AppUtils;

import net.melmeza.melmeza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings wrappers: stored values, the rows they build for the settings screens, the seek
 * bars and the switch that enables its seek bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        this.app = RuntimeEnvironment.getApplication();
        // AppUtils is set up before any wrapper is used, and prefs is the default store that the
        // wrappers and rows write to.
        AppUtils.init(this.app);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.app);
    }

    /** A screen attached to a manager, so that its rows persist and find their dependencies. */
    private PreferenceScreen screen() {
        PreferenceManager manager = new PreferenceManager(this.app);
        PreferenceScreen screen = manager.createPreferenceScreen(this.app);
        // Without setPreferences, added rows have no manager to persist through or to look up
        // their dependency.
        manager.setPreferences(screen);
        return screen;
    }

    @Test
    public void wrapperReadsDefaultAndWritesOnlyChanges() {
        // Nothing is stored yet, so the default, false, is read.
        assertFalse(BooleanSwitchPreference.isEnabled(this.app));
        BooleanSwitchPreference debug = new BooleanSwitchPreference(this.app);
        // trySetValue returns true only when the stored value changes.
        assertTrue(debug.trySetValue(Boolean.TRUE));
        // The same value again is no change.
        assertFalse(debug.trySetValue(Boolean.TRUE));
        assertTrue(BooleanSwitchPreference.isEnabled(this.app));
        // The value is stored under the key in R.string.pref_boolean.
        assertTrue(this.prefs.getBoolean(this.app.getString(R.string.pref_boolean), false));

        Preferences$StringPreferenceWrapper name = new Preferences$StringPreferenceWrapper(this.app, "name", "none");
        assertEquals("none", name.getValue());
        name.trySetValue("Civic");
        // A second wrapper with the same key reads "Civic", so the value reached storage and was
        // not only kept in the first wrapper.
        assertEquals("Civic", new Preferences$StringPreferenceWrapper(this.app, "name", "none").getValue());
    }

    @Test
    public void editNumberFallsBackToItsDefaultNumberOnBadText() {
        IntEditNumberPreference count = new IntEditNumberPreference(this.app, "count", "5");
        assertEquals(5, count.getNumberValue());
        count.trySetValue("2.5");
        // Text that is not an integer gives 0 here, not the 5 from the default text.
        assertEquals(0, count.getNumberValue());
    }

    @Test
    public void listRowShowsTheStoredEntry() {
        ListPreference theme = (ListPreference) new ThemeListPreference(this.app).createPreference();
        assertEquals(this.app.getString(R.string.pref_theme), theme.getKey());
        assertEquals(this.app.getString(R.string.pref_theme_name), theme.getTitle());
        String[] values = this.app.getResources().getStringArray(R.array.pref_theme_values);
        String[] titles = this.app.getResources().getStringArray(R.array.pref_theme_titles);
        // The value is committed before the row is attached, so the row reads it when it joins the
        // screen.
        this.prefs.edit().putString(theme.getKey(), values[1]).commit();
        screen().addPreference(theme);
        assertEquals(values[1], theme.getValue());
        // The summary is the title at the same index as the stored value, index 1.
        assertEquals(titles[1], theme.getSummary());
    }

    @Test
    public void seekBarMovesInStepsAndStoresWhenReleased() {
        Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt shift =
                (Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt) new SeekBarPercentPreference(this.app).createPreference();
        screen().addPreference(shift);
        SeekBarValueHelper helper = shift.listener;
        SeekBar bar = new SeekBar(this.app);
        // Binding sets the bar's range from the helper's bounds and step.
        helper.bindSeekBar(bar);
        // 0 to 100 in steps of 5.
        assertEquals(20, bar.getMax());
        helper.onProgressChanged(bar, 3, true);
        // Worked step: progress 3 × 5 = 15.
        assertEquals(15, helper.currentValue);
        // Dragging alone stores nothing.
        assertFalse(this.prefs.contains(shift.getKey()));
        // Releasing the bar writes the current value, 15, to the row's key.
        helper.onStopTrackingTouch(bar);
        assertEquals(15, this.prefs.getInt(shift.getKey(), -1));
        assertEquals(15, shift.getValue());
    }

    @Test
    public void switchDisablesItsSeekBarWhenOn() {
        Preferences$_SeekAndSwitchPreferenceWrapper._Preference fuelUnit =
                (Preferences$_SeekAndSwitchPreferenceWrapper._Preference) new SwitchWithSeekBarPreference(this.app,
                        (Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt) new SeekBarIntPreference(this.app).createPreference())
                        .createPreference();
        screen().addPreference(fuelUnit);
        Preferences$_SeekBarPreference<?> seekBar = fuelUnit.seekBarPreference;
        // The seek bar's dependency is the switch's key; this link is only resolved once the
        // switch is on an attached screen.
        assertEquals(fuelUnit.getKey(), seekBar.getDependency());
        fuelUnit.setChecked(true);
        // Checking the switch disables its seek bar. A plain switch does the reverse by default,
        // disabling its dependents when unchecked.
        assertFalse(seekBar.isEnabled());
        fuelUnit.setChecked(false);
        assertTrue(seekBar.isEnabled());
        assertTrue(fuelUnit instanceof SwitchPreferenceCompat);
    }
}
