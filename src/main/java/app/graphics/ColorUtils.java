package app.graphics;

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
        return Boolean.TRUE.equals(r_2.i(device));
    }

    /**
     * Adapter types whose licence may start with a trial: the ECU adapters the flow checks.
     */
    public static boolean isCompatibleAdapter(AdapterType type) {
        return type == AdapterType.HONDATA || type == AdapterType.HTS$ECTUNE;
    }

    public static boolean hasValue(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * The activity the view lives in, or null.
     */
    public static FragmentActivity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void launchActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }
}
