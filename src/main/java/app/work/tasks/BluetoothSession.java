/*
 * Wraps one of three payloads chosen by kind. For kind 14 and other caller-given kinds (the
 * Object, int constructor) it holds an argument Bundle, which the flow reads and writes through
 * typed getters. For kind 15 it holds a parsed account JSON used to show the avatar. For kind 16
 * it holds the demo gear ratios parsed from resources. The Bundle accessors cast bundle on every
 * call, so they work only on instances built with a Bundle, and bindAvatar casts data, so it works
 * only for kind 15. saveAuthData and saveTaskId write into that same Bundle, so later reads such
 * as getAuthInfo see what they stored.
 */
package app.work.tasks;

import android.content.Context;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.auth.AccountPreference;
import app.auth.AuthInfo;
import app.main.AdapterType;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.system.SafeJsonObject;

/**
 * The sign-in and licence flow of one device, kept in a Bundle (the flow fragment's arguments) so
 * that it survives the fragment: "device", "protocol" (AdapterType), the account fields, the step
 * to resume at ("auth_task_id") and the device's auth JSON ("json"). Kind 14 is this role.
 * Kind 15 is the signed-in account shown in the drawer: data holds the stored account JSON
 * (signed_in, provider, photo_uri, time).
 */
public final class BluetoothSession {
    /**
     * The Bundle for the Object, int constructor, the Context for kind 16, and null for kind 15.
     */
    public final Object bundle;
    public final int kind;
    /**
     * A SafeJsonObject for kind 15 and null for every other kind.
     */
    public final Object data;

    public BluetoothSession(Object bundle, int kind) {
        this.bundle = bundle;
        this.kind = kind;
        this.data = null;
    }

    /**
     * Kind 16: the gear ratios of the demo car (engine rpm per km/h, first gear up) in result, for
     * the emulated ECU when no gears have been learnt.
     */
    public BluetoothSession(Context context) {
        this.bundle = context;
        this.kind = 16;
        this.data = null;
        // Each entry must parse as a float; a malformed one throws NumberFormatException out of
        // the constructor.
        String[] items = context.getResources().getStringArray(net.melmeza.melmeza.R.array.demo_gear_ratios);
        float[] ratios = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            ratios[i] = Float.parseFloat(items[i]);
        }
        this.result = ratios;
    }

    /** Kind 16: the demo car's gear ratios (float[]). */
    public Object result;

    /**
     * Kind 15 with the stored account.
     */
    public BluetoothSession(int kind) {
        // Always yields kind 15: the stored account JSON is read through AppUtils.appContext and
        // handed to the String constructor.
        this((String) new AccountPreference(AppUtils.appContext).getValue());
    }

    /**
     * Kind 15 with the given account JSON; "" is nobody signed in.
     */
    public BluetoothSession(String accountJson) {
        this.bundle = null;
        this.kind = 15;
        this.data = SafeJsonObject.parseOrEmpty(accountJson);
    }

    /**
     * Shows the account's photo in the view; an account without one leaves the view as it is.
     */
    public final void bindAvatar(ImageView view) {
        String photo = ((SafeJsonObject) this.data).optString("photo_uri");
        if (!photo.isEmpty()) {
            Glide.with(view).load(Uri.parse(photo)).circleCrop().into(view);
        }
    }

    public final BluetoothDevice getDevice() {
        return ((Bundle) this.bundle).getParcelable("device");
    }

    public final AdapterType getAdapterType() {
        return (AdapterType) ((Bundle) this.bundle).getSerializable("protocol");
    }

    /**
     * The id the backend lists devices under: the Bluetooth address.
     */
    public final String getDeviceId() {
        // getDevice returns null when the Bundle holds no "device", and this call then throws
        // NullPointerException.
        return getDevice().getAddress();
    }

    public final String getStringExtra(String key) {
        // A missing key gives null here and false in hasFlag.
        return ((Bundle) this.bundle).getString(key);
    }

    public final boolean hasFlag(String key) {
        return ((Bundle) this.bundle).getBoolean(key);
    }

    public final String getAccountId() {
        return getStringExtra("accId");
    }

    public final String getEmail() {
        return getStringExtra("accEmail");
    }

    public final AuthInfo getAuthInfo() {
        return new AuthInfo(getStringExtra("json"), 0);
    }

    public final void saveAuthData(String json) {
        ((Bundle) this.bundle).putString("json", json);
    }

    /**
     * The step the flow resumes at.
     */
    public final void saveTaskId(int taskId) {
        ((Bundle) this.bundle).putInt("auth_task_id", taskId);
    }
}
