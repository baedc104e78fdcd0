/*
 * Keeps per-device strings in the default shared preferences, keyed by the device's Bluetooth
 * address. storeProfileValue writes one entry with apply, so the write goes to disk
 * asynchronously, and clearStoredStrings removes every such entry in one edit.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Map;

/**
 * The per-device auth records: each device's licence JSON is kept in the default preferences
 * under its Bluetooth address.
 */
public final class CoreUtils {

    private CoreUtils() {
    }

    public static void storeProfileValue(Context context, String address, String json) {
        // Writing again for the same address overwrites the earlier value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(address, json).apply();
    }

    /**
     * Drops every device's record, e.g. after signing out.
     */
    public static void clearStoredStrings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Only String values under keys in the XX:XX:XX:XX:XX:XX form with upper-case hex
            // digits are removed; other preferences sharing the file stay.
            if (entry.getValue() instanceof String && BluetoothAdapter.checkBluetoothAddress(entry.getKey())) {
                editor.remove(entry.getKey());
            }
        }
        // One apply commits all the removals together.
        editor.apply();
    }
}
