/*
 * Simulates an upgrade start. It writes a gauge tile parameter under the key layout of the old
 * version, with the old parameter name, and records 120 as the stored version. It then runs the
 * application's onCreate again so its start-up work sees that state. Finally it opens the main
 * screen and checks that the first tile of the left pane shows the current parameter.
 */
package net.melmeza.melmeza.system;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gauge.GaugeView;
import app.gauge.LeftGaugePane;
import app.ui.MainDemoScreenTest;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.preferences.ZeroIntPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * A cold start after an update from version 120: a tile stored under that
 * version's name keeps its parameter on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDemoUpgradeTest {

    @Test
    public void aTileOfVersion120KeepsItsParameter() {
        MelmezaApp app = (MelmezaApp) RuntimeEnvironment.getApplication();
        MainDemoScreenTest.useFirstProfile(app);
        // The key is the profile id, the gauge-parameter key and the tile index 0.
        String oldKey = CarProfileManager.profileId + app.getString(R.string.key_profile_gauge_parameter) + 0;
        // "REVS" is the stored name the upgrade must map to "REV".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(oldKey, "REVS").commit();
        // The stored version 120 marks the state as coming from that version.
        new ZeroIntPreference(app).trySetValue(120);

        // Robolectric has already created the application, so onCreate is called a second time to
        // rerun start-up with the stored version in place.
        app.onCreate();

        MainActivity activity = MainDemoScreenTest.open();
        GaugeView tile = (GaugeView) ((ViewGroup) activity.findViewById(LeftGaugePane.DEFAULT_STYLE)).getChildAt(0);
        // The tile's name2 must be "REV", showing the old name was carried over.
        assertEquals("REV", tile.getParameter().name2);
    }
}
