package net.melmeza.melmeza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.TimeUnit;

import app.preferences.dialog.CarActionsDialog;
import app.profile.CarPreferenceFactory;
import app.profile.FloatSettingPreference;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Speed calibration (vehicle job 20): the toolbox row's dialog stores the speed correction as a
 * percentage; its screen, with no ECU, listens to the GPS once the location permission is granted
 * and shows the speed of its fixes, and with the ECU's speed it stores the ratio and shows its
 * result, and once closed it no longer listens to the GPS.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCalibrationJobTest {

    @Test
    public void dialogStoresAPercentageAndTheScreenTakesTwoGpsFixes() {
        Application app = RuntimeEnvironment.getApplication();
        new EnabledPreference(app).trySetValue(Boolean.FALSE);
        AppHost.bindMainService(app);
        String profile = new CarPreferenceFactory(app).add("Civic");
        CarProfileManager.applyProfile(app, profile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.bumptech.glide.c_2.o(main, CarActionsDialog.class, null, "ToolBox", true);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ToolBox")).requireDialog()
                .findViewById(R.id.buttonRow4).findViewById(R.id.button_backup).performClick();
        ShadowLooper.idleMainLooper();

        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(SpeedCalibrationActivity.CalibrationDialog.class.getName());
        dialog.requireDialog().findViewById(R.id.refetchButton).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment editor = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PreferenceDialogFragmentCompat");
        ((EditText) editor.requireDialog().findViewById(android.R.id.edit)).setText("1.02");
        ((androidx.appcompat.app.AlertDialog) editor.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.02", new FloatSettingPreference(app, profile).getValue());
        assertEquals("+2.0%", ((TextView) dialog.requireDialog().findViewById(R.id.valueText)).getText().toString());

        // The permission is granted after the app started; Measure opens the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ActivityController<SpeedCalibrationActivity> opened = Robolectric.buildActivity(SpeedCalibrationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SpeedCalibrationActivity screen = opened.get();
        ShadowLooper.idleMainLooper();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 2; i++) {
            fix(locations, i, 25f);
        }
        assertEquals("90", ((TextView) screen.findViewById(R.id.gps_speed_holder).findViewById(R.id.speed_value)).getText().toString());
        assertFalse(screen.speedText.getText().toString().equals(screen.getString(R.string.tips_gps_no_permission)));

        // With the ECU's speed steady at 88 and the GPS at 93.6 the screen stores their ratio.
        for (int i = 2; i < 60 && !screen.gpsListener.finished; i++) {
            screen.vssParameter.setCurrentValue(88);
            fix(locations, i, 26f);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(93.6f / 88f, Float.parseFloat((String) new FloatSettingPreference(app, profile).getValue()), 1e-4f);
        assertEquals(1f, screen.speedHolder.resultView.getAlpha(), 0.01f);

        // Once the screen is closed, GPS updates no longer reach it.
        opened.pause().stop().destroy();
        screen.gpsParameter.listeners.forEach(listener -> assertNotSame(screen.gpsCalibrator, listener));
    }

    /** A GPS fix at the given speed (m/s), one second after the one before. */
    private static void fix(LocationManager locations, int i, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50 + i * 0.001);
        fix.setLongitude(14);
        fix.setSpeed(speed);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
