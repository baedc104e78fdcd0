package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;

import app.callbacks.ListenerAdapter;
import app.main.AdapterType;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.ThemedDialog;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import app.binding.ServiceBinding;
import app.profile.ConfirmListener;
import app.profile.OxygenSensorList;
import app.service.ServiceCallback;
import app.profile.ValueProvider;

public abstract class BaseDeviceDialog extends ThemedDialog {

    /**
     * Stores the chosen device first. When the protocol is AdapterType.current, the device goes
     * straight to r_2.a. Any other protocol becomes the car profile's adapter type, as when it is
     * picked in the profile's adapter list.
     */
    public static void handleSelection(final MainActivity activity, final BluetoothDeviceId mac, final ValueProvider presenter, final AdapterType protocol) {
        // The result of accepts is ignored. The flow continues whether or not the value was taken.
        presenter.accepts(mac.toString());

        if (protocol == AdapterType.current) {
            com.bumptech.glide.manager.r_2.a(activity, (BluetoothDevice) mac.value);
        } else {
            final String protocolName = protocol.name();

            final OxygenSensorList mode = new OxygenSensorList(
                    activity,
                    CarProfileManager.profileId
            );

            ConfirmListener confirm = new ConfirmListener(mode, activity, protocolName, mode.createPreference());

            mode.listener = new ListenerAdapter(activity, 24);

            final String context = protocolName;

            // As a pick in the adapter list: the service stops its runner, the profile takes the
            // type, the runner is rebuilt for it and MainActivity restarts.
            new ServiceBinding(activity, 3).send(new ServiceCallback(confirm, 0));
        }
    }
}
