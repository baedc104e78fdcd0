package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.T_2;

import app.callbacks.ListenerAdapter;
import client.ServiceClient;
import app.service.ServiceEnabledSetter;

/**
 * Asks the user to enable Bluetooth.
 */
public class BluetoothEnableRequestFragment extends Fragment {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = this.requireContext();

        // Sends ServiceEnabledSetter(1) here and ServiceEnabledSetter(0) in onDestroy. Keep the
        // two calls paired.
        new ServiceClient(context, 3).send(new ServiceEnabledSetter(1));

        // registerForActivityResult must be called during onCreate, before the fragment is
        // started. If no activity handles the enable request, an empty Bundle keyed by the action
        // name goes to the parent fragment manager instead.
        try {
            this.registerForActivityResult(
                    new T_2(2),
                    new ListenerAdapter(this, 23)
            ).launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } catch (final ActivityNotFoundException notFound) {
            //no activity can handle the request
            this.getParentFragmentManager().V(new Bundle(1), BluetoothAdapter.ACTION_REQUEST_ENABLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // requireContext throws IllegalStateException if the fragment is no longer attached.
        final Context context = this.requireContext();

        new ServiceClient(context, 3).send(new ServiceEnabledSetter(0));
    }
}
