/*
 * Checks CarPreferenceFactory, which keeps car profiles in the default shared preferences under
 * the keys "0", "1" and so on, together with the selection held in Profile$PrefList and
 * CarProfileManager.profileId. setUp resets profileId to "-1", the value the code uses when no
 * profile is selected. The tests read the results back through new instances to show what was
 * stored.
 */
package app.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.prefs.PreferenceBase;
import app.ui.util.AppUtils;

import java.util.Collections;
import java.util.HashSet;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.preferences.car.Profile$PrefList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Car profiles: create, rename and delete them in the profile list, and the selected profile that
 * follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarProfileStoreTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        this.app = RuntimeEnvironment.getApplication();
        // AppUtils is set up with the test application before any store is built.
        AppUtils.init(this.app);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.app);
        CarProfileManager.profileId = "-1";
    }

    @Test
    public void firstCreatedProfileBecomesTheSelectedOne() {
        CarPreferenceFactory store = new CarPreferenceFactory(this.app);
        // Before any profile exists, keys is null, not an empty set.
        assertNull(store.keys);
        String civic = store.add("Civic");
        // The first profile added becomes the selection stored in the profile list.
        assertEquals("0", new Profile$PrefList(this.app).getValue());
        // Applying the stored selection (at start or from the list) sets the current profile.
        CarProfileManager.profileId = civic;
        String jazz = store.add("Jazz");
        // Keys are given in order of adding. The second add leaves the stored selection at "0".
        assertEquals("0", civic);
        assertEquals("1", jazz);
        assertEquals("0", new Profile$PrefList(this.app).getValue());

        store.setValue(jazz, "Jazz GD");
        // A new instance reads the keys and names back from preferences, which shows the rename
        // was stored.
        CarPreferenceFactory reread = new CarPreferenceFactory(this.app);
        assertEquals(new HashSet<>(java.util.Arrays.asList("0", "1")), reread.keys);
        assertArrayEquals(new String[] {"Civic", "Jazz GD"}, reread.getValues(new String[] {civic, jazz}));
        assertEquals("Jazz GD", CarPreferenceFactory.createStringPreference(this.app, jazz).getValue());
    }

    @Test
    public void deletingAProfileRemovesItsValuesAndSets() {
        CarPreferenceFactory store = new CarPreferenceFactory(this.app);
        store.add("Civic");
        String jazz = store.add("Jazz");
        // A profile's own settings are keyed by its key followed by a resource key, such as "1" +
        // key_profile_unit.
        String unitKey = jazz + this.app.getString(R.string.key_profile_unit);
        this.prefs.edit().putString(unitKey, "km").commit();
        // Two learned gears of the profile, each with its ratio.
        ChoicePreferences gears = new ChoicePreferences(this.app, jazz);
        // Each learned gear gets a key built from its index and the profile key, and the gear
        // ratio is stored under that key plus key_profile_gear_ratio.
        gears.setEntries(new String[] {PreferenceBase.buildKey(0, jazz), PreferenceBase.buildKey(1, jazz)});
        String ratioKey = PreferenceBase.buildKey(1, jazz) + this.app.getString(R.string.key_profile_gear_ratio);
        this.prefs.edit().putString(ratioKey, "2.1").commit();

        store.delete(jazz);

        // Only the first profile's key is left.
        assertEquals(Collections.singleton("0"), new CarPreferenceFactory(this.app).keys);
        assertFalse(this.prefs.contains(unitKey));
        assertFalse(this.prefs.contains(ratioKey));
        // The delete also removes the gear list stored under the ChoicePreferences key, and its
        // per-gear ratio keys.
        assertFalse(this.prefs.contains(gears.key));
        assertNull(new ChoicePreferences(this.app, jazz).keys);
        // Another profile's values stay.
        assertEquals("Civic", CarPreferenceFactory.createStringPreference(this.app, "0").getValue());
    }

    @Test
    public void deletingTheSelectedProfileClearsTheSelection() {
        CarPreferenceFactory store = new CarPreferenceFactory(this.app);
        String civic = store.add("Civic");
        CarProfileManager.profileId = civic;

        // Deleting the profile that is selected now resets both the selection and profileId to
        // "-1".
        store.delete(civic);

        assertEquals("-1", CarProfileManager.profileId);
        assertEquals("-1", new Profile$PrefList(this.app).getValue());
        // With no profile left, keys reads back as null, and the store's own key is gone from
        // preferences.
        assertNull(new CarPreferenceFactory(this.app).keys);
        assertTrue(!this.prefs.contains(store.key));
    }
}
