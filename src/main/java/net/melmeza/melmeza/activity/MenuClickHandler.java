/*
 * Handles menu clicks, where action picks the branch and target must be a MainActivity for action
 * 0 or a MenuUpdater for any other action. Action 0 disconnects and then opens the car profile
 * list in a preference dialog. Other actions run only when no auth flow fragment is showing and a
 * service is bound. They take the Bluetooth device from the service's OBD1 runner, build a session
 * and a handshake callback, and open the auth flow only if the callback accepts the session.
 */
package net.melmeza.melmeza.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.MenuItem;

import java.lang.ref.WeakReference;

import app.auth.AuthFlowFragment;
import app.listeners.PreferenceActionHandler;
import app.main.AdapterType;
import app.service.ServiceRef;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.obd.obd1.HandshakeResultCallback;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.preferences.DialogPreferenceHost;
import net.melmeza.melmeza.preferences.car.Profile$PrefList;
import net.melmeza.melmeza.system.SafeJsonObject;
import net.melmeza.melmeza.system.service.MainService;

import org.json.JSONArray;

public final class MenuClickHandler implements MenuItem.OnMenuItemClickListener {
    /**
     * Also fixes the runtime type target must have; a mismatch ends in a ClassCastException.
     */
    public final int action;
    public final Object target;

    public MenuClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        switch (action) {
            case 0: {
                WeakReference activityRef = MainActivity.activityRef;
                MainActivity activity = (MainActivity) this.target;
                activity.disconnect(false);
                Profile$PrefList prefList = new Profile$PrefList(activity);
                DialogPreferenceHost host = new DialogPreferenceHost(prefList, new PreferenceActionHandler(2));
                host.showDialog(activity);
                // Returning false leaves the click unconsumed, so the menu's normal handling still
                // runs after the dialog opens.
                return false;
            }
            default: {
                MenuUpdater updater = (MenuUpdater) this.target;
                AuthFlowFragment authFragment = (AuthFlowFragment) updater.activity.getSupportFragmentManager().findFragmentByTag("authFlowFragment");
                // If an auth flow fragment is already showing, the click does nothing and returns
                // false, so no second flow is opened from here.
                if (authFragment == null) {
                    ServiceRef serviceRef = updater.activity.getBoundService();
                    if (serviceRef != null) {
                        MainService mainService = (MainService) serviceRef;
                        Obd1Protocol runner = (Obd1Protocol) mainService.logRunner;


                        BluetoothDevice device = runner.connection.getDevice();

                        // With no device, this branch only shows a message taken from a string
                        // resource.
                        if (device == null) {
                            MainActivity activity = updater.activity;
                            String msg = activity.getString(2131951678);
                            com.bumptech.glide.c_2.p(activity, msg);
                        } else {
                            MainActivity activity = updater.activity;
                            HandshakeResultCallback callback = new HandshakeResultCallback(runner, runner.state.get());
                            Bundle args = new Bundle();
                            BluetoothSession session = new BluetoothSession(args, 14);
                            args.putParcelable("device", device);
                            AdapterType currentAdapter = AdapterType.current;
                            args.putSerializable("protocol", currentAdapter);
                            SafeJsonObject safeJson = SafeJsonObject.parseOrEmpty("");
                            JSONArray idsArray = new JSONArray();
                            // The auth data always has skip_backend set to true and ids set to a
                            // new, empty JSONArray.
                            safeJson.put("skip_backend", true).putSafe(idsArray, "ids");
                            String jsonStr = safeJson.toString();
                            session.saveAuthData(jsonStr);


                            // The session is offered to the callback before any UI opens; only a
                            // true result opens the auth flow with that same callback.
                            boolean accepted = callback.onHandshakeResult(session, false);


                            if (accepted) {
                                AuthFlowFragment.openAuthFlow(activity, callback);
                            }
                        }
                    } else {
                        // With no bound service, the click counts as handled and returns true;
                        // every other path through this branch returns false.
                        handled = true;
                    }
                }
                return handled;
            }
        }
    }
}
