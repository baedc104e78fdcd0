/*
 * Drives the drawer's account item through the e-mail sign-in dialog in a Robolectric
 * MainActivity, with the car profile set to the HONDATA adapter type and a Bluetooth session
 * installed on the main service's log runner. The flow fragment and its dialog are found by tag,
 * then typed into and submitted, with the looper idled by hand between steps. The finally block
 * clears the session and resets AdapterType.current, which are shared with later tests.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.connection.ProtocolBase;
import app.main.AdapterType;
import app.profile.OxygenSensorList;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The e-mail sign-in of the drawer's Account item, with a Hondata adapter linked: an
 * empty or malformed address shows the e-mail error; a valid one shows the progress, then the
 * sign-in stand-in's failure, and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInJobTest {

    @Test
    public void emailSignInShowsErrorsProgressAndTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new EnabledPreference(app).trySetValue(Boolean.FALSE);
        // The car's adapter type is kept in this preference, and applyProfile reads it into
        // AdapterType.current; finally puts HOBD back.
        new OxygenSensorList(app, CarProfileManager.profileId).trySetValue("HONDATA");
        CarProfileManager.applyProfile(app, CarProfileManager.profileId);
        // get blocks until the main service is bound, so the runner exists before the activity
        // starts.
        ProtocolBase runner = AppHost.bindMainService(app).get().logRunner;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter's link: Robolectric's socket gets the device that a paired adapter has.
        BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice("00:11:22:33:44:55");
        BthConnection link = new BthConnection(device, null, false);
        Field socketDevice = BluetoothSocket.class.getDeclaredField("mDevice");
        // mDevice is a private framework field, so reflection is the only way to set it.
        socketDevice.setAccessible(true);
        socketDevice.set(link.socket, device);
        // The session is installed before any click so the sign-in flow sees a linked adapter.
        runner.connection.session = link;
        try {
            activity.findViewById(R.id.animation_view).performClick();
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            // Each step advances the clock one 16 ms frame and calls computeScroll, so the
            // drawer's scroll finishes within about a second.
            for (int i = 0; i < 60; i++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                drawer.computeScroll();
            }
            NavigationView nav = activity.findViewById(R.id.nav_view);
            // The account entry is the first item of the submenu under the last top-level item, so
            // reordering the drawer menu breaks this lookup.
            MenuItem account = nav.getMenu().getItem(nav.getMenu().size() - 1).getSubMenu().getItem(0);
            nav.getMenu().performIdentifierAction(account.getItemId(), 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Fragment flow = activity.getSupportFragmentManager().findFragmentByTag("authFlowFragment");
            // The dialog lives in the flow's child fragment manager, not the activity's.
            EmailSignInDialog signIn = (EmailSignInDialog) flow.getChildFragmentManager().findFragmentByTag("signInDialog");
            AlertDialog dialog = (AlertDialog) signIn.getDialog();
            TextView emailError = dialog.findViewById(R.id.dialog_secondary_title);

            // An empty address and one without an at sign give the same error, and the same dialog
            // is reused, so a rejected submit must leave it open.
            for (String typed : new String[] {"", "driver.example.com"}) {
                ((EditText) dialog.findViewById(R.id.dialog_prompt)).setText(typed);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                assertEquals(View.VISIBLE, emailError.getVisibility());
                assertEquals("Enter a valid e-mail address.", emailError.getText().toString());
            }

            ((EditText) dialog.findViewById(R.id.dialog_prompt)).setText("driver@example.com");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The progress shows synchronously on the click, before the looper runs.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            MessageDialog failure = null;
            // Keeps the last MessageDialog among the activity's fragments, or null if none is
            // shown.
            for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
                failure = shown instanceof MessageDialog ? (MessageDialog) shown : failure;
            }
            assertTrue(failure != null && failure.getDialog().isShowing());
            assertEquals("Authentication failed.",
                    ((TextView) failure.getDialog().findViewById(android.R.id.message)).getText().toString());
            // The progress ends INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progress).getVisibility());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        } finally {
            // Runs even when an assertion fails, so later tests start without the session or the
            // HONDATA type.
            runner.connection.session = null;
            AdapterType.current = AdapterType.HOBD;
        }
    }
}
