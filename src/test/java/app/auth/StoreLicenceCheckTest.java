/*
 * Starts AuthFlowFragment directly at its licence step against the LicenceServerStandIn, whose URL
 * is written to the default preferences first. It then polls until a DeviceErrorDialog appears
 * among the flow's children, and checks the error code left in the arguments bundle and the single
 * request the server recorded.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.main.AdapterType;
import licence.LicenceServerStandIn;
import net.melmeza.melmeza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device licence check that gates the Bluetooth session (job 25): the flow's licence step
 * asks the licence backend (DEV_AUTH), and a refusal ends in the device error dialog with the
 * backend's code. The backend here is the stand-in, which always refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLicenceCheckTest {

    @Test
    public void refusedLicenceShowsTheDeviceError() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (LicenceServerStandIn server = new LicenceServerStandIn()) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commit writes synchronously, so the URL is in place before the flow is added.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString(activity.getString(R.string.pref_licence_server_url), server.url()).commit();
            BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            Bundle state = new Bundle();
            state.putParcelable("device", adapter.getRemoteDevice("00:11:22:33:44:55"));
            state.putSerializable("protocol", AdapterType.HONDATA);
            state.putString("json", "{}");
            // The flow's step 6 is the licence check.
            state.putInt("auth_task_id", 6);
            AuthFlowFragment flow = new AuthFlowFragment();
            flow.setArguments(state);
            // commitNow attaches the fragment at once; it is added by tag only, with no container
            // view.
            activity.getSupportFragmentManager().beginTransaction().add(flow, "authFlowFragment").commitNow();

            Fragment shown = null;
            // The loop waits at most 200 rounds of 20 ms, about 4 s of real time. The real sleeps
            // let work off the main looper progress, and idling delivers its results.
            for (int i = 0; i < 200 && shown == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                for (Fragment child : flow.getChildFragmentManager().getFragments()) {
                    shown = child instanceof DeviceErrorDialog ? child : shown;
                }
            }
            assertTrue(shown != null);
            // The error is read back from state, the same Bundle handed to setArguments.
            assertEquals(3, state.getInt("error"));
            // Exactly one request reached the server, and it names DEV_AUTH.
            assertEquals(1, server.requests.size());
            assertTrue(server.requests.get(0).contains("DEV_AUTH"));
        }
    }
}
