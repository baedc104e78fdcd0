/*
 * Asks the system to turn Bluetooth on, and sends the bound service a ServiceEnabledSetter of 1 on
 * creation and 0 on destruction, so the two messages bracket the fragment's life. The system's
 * answer goes to ListenerAdapter. When no activity can show the request, the fragment instead
 * posts a result keyed by ACTION_REQUEST_ENABLE to its parent fragment manager.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;

import app.callbacks.ListenerAdapter;
import app.binding.ServiceBinding;
import app.service.ServiceEnabledSetter;

/**
 * Asks the user to enable Bluetooth.
 */
public class BluetoothEnableRequestFragment extends Fragment {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = this.requireContext();

        new ServiceBinding(context, 3).send(new ServiceEnabledSetter(1));

        try {
            // Registering in onCreate keeps to the rule that result launchers must be registered
            // before the fragment starts.
            this.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ListenerAdapter(this, 23)
            ).launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } catch (final ActivityNotFoundException notFound) {
            //no activity can handle the request
            this.getParentFragmentManager().setFragmentResult(BluetoothAdapter.ACTION_REQUEST_ENABLE, new Bundle(1));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        final Context context = this.requireContext();

        new ServiceBinding(context, 3).send(new ServiceEnabledSetter(0));
    }
}
