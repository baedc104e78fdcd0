/*
 * One class plays several unrelated roles, chosen by kind: kind 0 runs one step of the hint tour,
 * kind 5 is the event handed to Bluetooth listeners, kind 7 computes and shows the polling shares
 * of the queue settings, and kind 13 holds the arrows hint panel. The meaning of d, b and c
 * depends on kind, so a method meant for one kind casts them to that kind's types and fails with
 * ClassCastException on another. The static Bluetooth helpers form a chain: m checks the runtime
 * permission, k checks the adapter and asks for it to be switched on, and the listener then
 * receives a kind-5 event. c, called with a Context in d, either broadcasts the matching paired
 * device through a or opens the device dialog.
 */
package com.bumptech.glide.manager;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.DispatchTask;
import app.main.AdapterType;
import app.permission.BluetoothPermissionRequest;
import app.profile.ConfirmListener;
import app.profile.ProfileStringPrefWithIcon;
import app.queue.PoolManager;
import app.queue.SeekBarPreferenceItem;
import app.service.ServiceActionTask;
import app.gesture.MenuActionBase;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.BluetoothDeviceId;
import net.melmeza.melmeza.bluetooth.BluetoothEnableRequestFragment;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.bluetooth.DeviceDialogFragment;
import net.melmeza.melmeza.bluetooth.PairedDevice;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

/**
 * The app's own compiler-merged helper that the shrinker placed under this package name (it is not
 * Glide's). Kind 5 is a Bluetooth access event: d is the Context that asked, and listeners get the
 * event once Bluetooth may be used. The static members reach the Bluetooth adapter and start the
 * connection to a device.
 */
public final class r_2 {
    /**
     * Set once by the constructor: 0, 7 or 13 by their own constructors, or whatever the Context
     * constructor is given (5 for Bluetooth events).
     */
    public final int kind;
    /**
     * Its type follows kind: a Context for the Context constructor, the ArrowPanelLayout for 13,
     * and a WeakReference for 0 (the activity) and 7 (the pool).
     */
    public final Object d;

    public r_2(Context context, int kind) {
        this.kind = kind;
        this.d = context;
        // a is final, so every constructor must assign it; only the kind-0 constructor gives it an
        // action.
        this.a = null;
    }

    /** Kind 0, one step of the hint tour: the action, held with the activity it runs in. */
    public final MenuActionBase a;
    /** Kind 0: set when the user declined the tour. */
    public boolean b;
    /** Kind 0: the running hint animation, cleared when it ends. */
    public Object c;

    /** Kind 13: the arrows hint of the mode switcher; d is its ArrowPanelLayout, b its posted flag. */
    public r_2(app.sensors.ArrowPanelLayout panel) {
        this.kind = 13;
        this.d = panel;
        this.a = null;
    }

    /**
     * Kind 7: the level balancer of the polling-queue settings: d holds the pool weakly, c the
     * rows (SeekBarPreferenceItem), b is set once a level was changed.
     */
    public r_2(PoolManager pool, ArrayList rows) {
        this.kind = 7;
        this.d = new WeakReference<>(pool);
        this.a = null;
        this.c = rows;
        // The shares are shown as soon as the balancer exists, and passing false leaves b
        // unmarked.
        l(false);
    }

    /**
     * Kind 7: shows each row's share of the polls (percent). The pool polls every request of the
     * lowest used level in turn with one slot left for the next used level, and so on down; an
     * unused level passes a third of what it gets back to the first used one.
     */
    public final void l(boolean levelChanged) {
        // Using |= keeps b true once any change was reported; a later call with false never clears
        // it.
        this.b |= levelChanged;
        ArrayList rows = (ArrayList) this.c;
        // Six slots for levels 0 to 5, which levelOf's clamping guarantees.
        int[] counts = new int[6];
        for (Object row : rows) {
            counts[levelOf((SeekBarPreferenceItem) row)]++;
        }
        // allotted is what is still to share out, in percent of all polls, and taken gathers what
        // the first used level receives.
        float allotted = 100.0F;
        float taken = 0.0F;
        // Integer.MAX_VALUE means no used level has been met yet.
        int first = Integer.MAX_VALUE;
        for (int level = 0; level <= 5; level++) {
            // Unused levels before the first used one change nothing; after it, a third of
            // allotted goes to the first level and two thirds carry on down.
            if (counts[level] == 0) {
                if (first != Integer.MAX_VALUE) {
                    taken += allotted / 3.0F;
                    allotted = allotted / 3.0F * 2.0F;
                }
            } else {
                // A used level splits allotted into count + 1 equal parts: one part per request at
                // this level, and one part handed down to the levels after it.
                allotted /= counts[level] + 1;
                if (first == Integer.MAX_VALUE) {
                    first = level;
                    // The first used level puts all its request parts into taken, to be shown at
                    // the end together with what is left over.
                    taken += allotted * counts[level];
                }
            }
            // Rows of later used levels show their part right away; while first is still MAX_VALUE
            // this test is false.
            if (level > first) {
                for (Object row : rows) {
                    if (levelOf((SeekBarPreferenceItem) row) == level) {
                        ((SeekBarPreferenceItem) row).setValueText(allotted);
                    }
                }
            }
        }
        // With no rows there is nothing to show.
        if (first == Integer.MAX_VALUE) {
            return;
        }
        // Worked example with one row at level 0 and one at level 1. Level 0 makes allotted 50 and
        // taken 50. Level 1 shows 25 and keeps allotted 25. Levels 2 to 5 move 8.33, 5.56, 3.70
        // and 2.47 into taken, leaving allotted 4.94 and taken 70.06. The level-0 row then shows
        // 75. The shares of all rows always add up to 100.
        for (Object row : rows) {
            if (levelOf((SeekBarPreferenceItem) row) == first) {
                ((SeekBarPreferenceItem) row).setValueText((allotted + taken) / counts[first]);
            }
        }
    }

    /**
     * Kind 7: shows the level slider of the request that reads the parameter in the parameter
     * dialog's queue section (R.id.param_config_renderer of root, or root itself).
     */
    public final void j(ViewGroup root, Parameter parameter) {
        // When no such section exists, root itself is the section.
        ViewGroup section = root.findViewById(net.melmeza.melmeza.R.id.param_config_renderer);
        if (section == null) {
            section = root;
        }
        for (Object row : (ArrayList) this.c) {
            SeekBarPreferenceItem item = (SeekBarPreferenceItem) row;
            // Every request that reads the parameter adds its own slider row, so one parameter can
            // show several.
            if (item.parameters.contains(parameter)) {
                // Inflated with the section as parent so it gets fitting layout params, but
                // attached only by the addView below.
                View view = LayoutInflater.from(root.getContext()).inflate(2131558459, section, false);
                SeekBarPreferenceItem.bindView(item, view);
                section.addView(view);
            }
        }
    }

    private static int levelOf(SeekBarPreferenceItem row) {
        // Clamps the slider's current value to 0 to 5, so out-of-range values count at the nearest
        // end; a fractional value is truncated by intValue.
        return Math.max(0, Math.min(5, ((Number) row.seekHelper.currentValue).intValue()));
    }

    /** Kind 0: d holds the activity weakly. */
    public r_2(MenuActionBase action, MainActivity activity) {
        this.kind = 0;
        this.a = action;
        // Held weakly, so a pending tour step does not keep a finished activity alive.
        this.d = new WeakReference<>(activity);
    }

    /**
     * Kind 0: the step is over (its hint was dismissed or its dialog answered): it is stored as
     * done and the tour goes on with the next step. A declined step (b) ends the tour: every step
     * is stored as done until the tour is replayed from the menu.
     */
    public final void d() {
        MainActivity activity = (MainActivity) ((WeakReference) this.d).get();
        // The activity is gone, so the step ends without storing anything.
        if (activity == null) {
            return;
        }
        if (this.b) {
            for (Object step : app.menu.AppStateHelper.collectActions(activity, true)) {
                ((MenuActionBase) step).trySetValue(Boolean.TRUE);
            }
            // A declined tour returns here, so n is not called and no further step is shown from
            // this call.
            return;
        }
        // n builds a fresh r_2 for the next step, so this one's b and c are not carried over.
        this.a.trySetValue(Boolean.TRUE);
        n(activity);
    }

    /**
     * Kind 0: shows the first step of the hint tour that is not done yet, if any.
     */
    public static void n(MainActivity activity) {
        java.util.ArrayList steps = app.menu.AppStateHelper.collectActions(activity, false);
        // When no step is left, the tour ends without showing anything.
        if (!steps.isEmpty()) {
            MenuActionBase step = (MenuActionBase) steps.get(0);
            step.apply3(activity, new r_2(step, activity));
        }
    }

    /** Kind 0: whether the step still wants to run: not declined and its activity still alive. */
    public final boolean g() {
        return !this.b && ((WeakReference) this.d).get() != null;
    }

    /**
     * Starts the connection to the device: the service's receiver of "melmezaDeviceSet" connects
     * the running protocol to it.
     */
    public static void a(Context context, BluetoothDevice device) {
        Intent intent = new Intent("melmezaDeviceSet").putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        // A local broadcast, delivered only inside this app's process; the device travels as
        // EXTRA_DEVICE.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The device's Bluetooth adapter, or null when it has none.
     */
    public static BluetoothAdapter f(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Both a missing Bluetooth service and a missing adapter give null.
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * True when Bluetooth is switched on.
     */
    public static boolean h() {
        // Uses the default adapter and needs no Context; a device without Bluetooth gives false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether the device is an HOBD scanner, told by the adapter type's name in its Bluetooth
     * name; null when the name cannot be read.
     */
    public static Boolean i(BluetoothDevice device) {
        String name;
        try {
            // getName can throw SecurityException where the connect permission is missing, and
            // that case gives null instead of an answer.
            name = device.getName();
        } catch (SecurityException e) {
            return null;
        }
        if (name == null) {
            return null;
        }
        // The root locale keeps upper-casing the same in every language; for example, "hobd
        // scanner" becomes "HOBD SCANNER", which contains "HOBD".
        return name.toUpperCase(Locale.ROOT).contains(AdapterType.HOBD.name());
    }

    /**
     * Hands the listener a kind-5 event when Bluetooth is on. Otherwise a FragmentActivity asks
     * the user to switch it on, and the listener gets the event once that succeeded.
     */
    public static void k(Context context, BluetoothEventListener listener) {
        // The event carries the asking Context as d, which c later casts back.
        r_2 event = new r_2(context, 5);
        BluetoothAdapter adapter = f(context);
        // With no adapter, or with Bluetooth off and a context that is not a FragmentActivity,
        // neither branch runs and the listener is never called.
        if (adapter != null && adapter.isEnabled()) {
            listener.onEvent(event);
        } else if (adapter != null && context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager manager = activity.getSupportFragmentManager();
            BluetoothEnableRequestFragment fragment = new BluetoothEnableRequestFragment();
            // The result listener is registered under the same key as the fragment's tag before
            // the fragment is added, and it is bound to the activity's lifecycle.
            manager.setFragmentResultListener(BluetoothAdapter.ACTION_REQUEST_ENABLE, activity,
                    new ConfirmListener(manager, fragment, listener, event));
            // The fragment is added without a container, by tag only. commitAllowingStateLoss lets
            // this run even after the activity has saved its state, without throwing.
            manager.beginTransaction().add(fragment, BluetoothAdapter.ACTION_REQUEST_ENABLE).commitAllowingStateLoss();
        }
    }

    /**
     * Like k, but first asks for the Bluetooth connect permission where the system needs it; a
     * refusal shows the demo buttons instead.
     */
    public static void m(Context context, BluetoothEventListener listener) {
        // The BLUETOOTH_CONNECT runtime permission exists from API 31; earlier systems go straight
        // to k.
        if (Build.VERSION.SDK_INT >= 31 && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof FragmentActivity) {
                new BluetoothPermissionRequest(Manifest.permission.BLUETOOTH_CONNECT)
                        .requestPermissions((FragmentActivity) context, false, new ServiceActionTask(context, listener));
            }
            // Without the permission, k is not called here; a context that is not a
            // FragmentActivity gets no request at all, so the listener is never reached.
            return;
        }
        k(context, listener);
    }

    /**
     * Connects to the profile's device when it is among the given paired devices. Otherwise the
     * device dialog opens: request code 2 when the stored device is not found, 3 when none is set.
     */
    public final void c(List devices, AdapterType type) {
        Context context = (Context) this.d;
        // The profile's stored device id, compared with each paired device's BluetoothDeviceId
        // text; an empty string skips the search.
        String stored = new ProfileStringPrefWithIcon(context, CarProfileManager.profileId).provide();
        if (!stored.isEmpty()) {
            for (Object item : devices) {
                BluetoothDevice device = ((PairedDevice) item).device;
                if (new BluetoothDeviceId(device, 1).toString().equals(stored)) {
                    // The first match wins and returns before any dialog is built.
                    a(context, device);
                    return;
                }
            }
        }
        // Falls back to MainActivity.getInstance() when d is not a FragmentActivity; with no
        // activity there is neither a connection nor a dialog.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Copied into a new ArrayList because putParcelableArrayList needs one; every element must
        // be a PairedDevice.
        bundle.putParcelableArrayList("devices", new ArrayList<PairedDevice>(devices));
        bundle.putSerializable("protocol", type);
        // For example, a stored "" gives 3, while a stored id missing from devices gives 2;
        // deviceStr carries the stored id either way.
        bundle.putInt("requestCode", stored.isEmpty() ? 3 : 2);
        bundle.putString("deviceStr", stored);
        com.bumptech.glide.c_2.o(activity, DeviceDialogFragment.class, bundle, "melmezaDeviceSelectDialogFragment", false);
    }

    /**
     * Asks the user about a device that did not answer: the device dialog opens on the main
     * thread for the MainActivity in d. True means the connection attempts stop.
     */
    public final boolean p(BluetoothDevice device) {
        if (!(this.d instanceof MainActivity)) {
            return false;
        }
        // The dialog is posted to the main thread, so p returns true before the user has answered.
        AppUtils.runOnMainThread(new DispatchTask(this, this.d, device, 4));
        return true;
    }
}
