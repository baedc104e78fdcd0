/*
 * Checks the application's startup work under Robolectric, which creates MelmezaApp and runs its
 * onCreate before each test method. The first test reads the state a fresh start leaves behind:
 * the ZeroIntPreference value, a single car profile, monitors "0" and "1", and the static font
 * scale, default session and rpm unit. The second test seeds old unit codes and the value 139,
 * then runs onCreate a second time. It expects the codes to be rewritten, the static distance unit
 * refreshed and the value raised to the same 143 as on a fresh start.
 */
package net.melmeza.melmeza.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import app.listeners.Units;
import app.main.ShiftSession;
import app.monitors.MonitorListPreference;
import app.profile.CarPreferenceFactory;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.preferences.ZeroIntPreference;
import net.melmeza.melmeza.system.app.MelmezaApp;
import sizing.FontSizing;

/**
 * Job 1, cold start: Robolectric builds the manifest's Application (MelmezaApp) and runs its
 * onCreate, as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemColdStartTest {

    @Test
    public void firstStartStoresTheVersionAndSeedsTheDefaults() {
        // getApplication() returns the Application that Robolectric built from the manifest. The
        // two checks below tie it to MelmezaApp and to the static AppUtils.appContext, which must
        // already be set once onCreate has run.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MelmezaApp);
        assertSame(context, AppUtils.appContext);

        // The update test below expects this same 143 after starting from 139, so a fresh start
        // and a migration must end on one value.
        assertEquals(143, ((Integer) new ZeroIntPreference(context).getValue()).intValue());
        Set<String> profiles = new CarPreferenceFactory(context).keys;
        assertNotNull(profiles);
        // Exactly one profile key is expected after a single startup.
        assertEquals(1, profiles.size());
        Set<String> monitors = new MonitorListPreference(context).keys;
        // Only the presence of "0" and "1" is checked, so further seeded monitors would still
        // pass.
        assertTrue(monitors.contains("0") && monitors.contains("1"));

        // These three are static fields, so the checks show that startup set up in-memory state as
        // well as the stored preferences.
        assertTrue(FontSizing.scale > 0.0F);
        assertNotNull(ShiftSession.DEFAULT.session);
        assertEquals("rpm", Units.rpmUnit.unit);
    }

    @Test
    public void anUpdateFromVersion139MigratesTheUnitCodes() {
        // The cast is needed because the test calls onCreate itself below; Robolectric has already
        // run it once before the test body.
        MelmezaApp app = (MelmezaApp) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // getString with a resource id yields the preference key, so the test writes whatever keys
        // those resources hold rather than literal text.
        String distanceKey = app.getString(2131952568);
        String temperatureKey = app.getString(2131952579);
        // commit() writes the old code "1" for both units synchronously, before the stored value
        // is set back and onCreate runs again.
        prefs.edit().putString(distanceKey, "1").putString(temperatureKey, "1").commit();
        new ZeroIntPreference(app).trySetValue(139);

        // This second onCreate, in the same process, sees the values written above and the static
        // units left by the first run.
        app.onCreate();

        assertEquals(143, ((Integer) new ZeroIntPreference(app).getValue()).intValue());
        // Code "1" must have become "mi" and "°F", and the static kilometreUnit must now report
        // "mi", so onCreate also updates the units held in memory.
        assertEquals("mi", prefs.getString(distanceKey, null));
        assertEquals("\u00b0F", prefs.getString(temperatureKey, null));
        assertEquals("mi", Units.kilometreUnit.unit);
    }
}
