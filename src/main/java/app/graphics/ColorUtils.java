/*
 * Stateless static helpers: device and adapter checks, a walk up the context chain to find the
 * hosting activity, and two licence-token checks. Both token checks read an auth record from the
 * default shared preferences, keyed by a device address. checkAccess gets the address from the car
 * profile in use and shows a message on failure. isBlocked takes the device directly and shows
 * nothing.
 */
package app.graphics;

import androidx.preference.PreferenceManager;

import app.profile.ProfileStringPrefWithIcon;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.bluetooth.BracketedDeviceId;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.manager.r_2;

import app.main.AdapterType;

/**
 * Helpers of the account flow and the screens around it.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * A device whose licence is sold through the app store: one of the app maker's own HOBD
     * scanners.
     */
    public static boolean isSpecialDevice(BluetoothDevice device) {
        // Boolean.TRUE.equals makes a null result count as false.
        return Boolean.TRUE.equals(r_2.i(device));
    }

    /**
     * Adapter types whose licence may start with a trial: the ECU adapters the flow checks.
     */
    public static boolean isCompatibleAdapter(AdapterType type) {
        // Only these two types pass; every other adapter type gives false.
        return type == AdapterType.HONDATA || type == AdapterType.HTS$ECTUNE;
    }

    public static boolean hasValue(String text) {
        // Null and empty both count as no value; whitespace alone counts as a value.
        return text != null && !text.isEmpty();
    }

    /**
     * The activity the view lives in, or null.
     */
    public static FragmentActivity findActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers one at a time, because a view's context can be a wrapper
        // around the activity. A context that is not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The export gate: logs and car profiles are exported only for a licensed adapter, i.e. when
     * the device stored in the car profile in use holds the licence token that the licence
     * server granted in the device flow (its auth record's "token_local"). Otherwise the user is
     * told so and false is returned.
     */
    public static boolean checkAccess(FragmentActivity activity) {
        String device = (String) new ProfileStringPrefWithIcon(activity, CarProfileManager.profileId).getValue();
        String address = new BracketedDeviceId(device, 0).detail();
        // When no address comes out, no preferences are read.
        String record = address == null ? "" : PreferenceManager.getDefaultSharedPreferences(activity).getString(address, "");
        // Only the number of '-'-separated parts is tested, not what they contain.
        if (SafeJsonObject.parseOrEmpty(record).optString("token_local").split("-").length >= 5) {
            return true;
        }
        com.bumptech.glide.c_2.p(activity, activity.getString(R.string.export_needs_licence));
        return false;
    }

    /**
     * The trouble-code gate of the ECU adapters (DtcDialog, every adapter type but ELM327): an
     * adapter is blocked while its auth record (keyed by its address) holds no licence token
     * granted by the licence server, the same token test as checkAccess, without the dialog.
     */
    public static boolean isBlocked(BluetoothDevice device) {
        // Looked up by the device's own address, whereas checkAccess first gets the address from
        // the profile.
        String record = PreferenceManager.getDefaultSharedPreferences(app.ui.util.AppUtils.appContext)
                .getString(device.getAddress(), "");
        // The reverse of checkAccess's test: fewer than five parts means blocked.
        return SafeJsonObject.parseOrEmpty(record).optString("token_local").split("-").length < 5;
    }

    public static void launchActivity(Context context, Class<?> activity) {
        // No new-task flag is set, so the context passed is expected to be an activity.
        context.startActivity(new Intent(context, activity));
    }
}
