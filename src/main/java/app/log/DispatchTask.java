/*
 * Wraps one deferred action as a Runnable. The constructor stores three untyped arguments and a
 * kind, and run() casts those arguments to whatever types that kind expects before acting on them.
 * Kind 0 is what Logger2.append posts to the UI thread: it adds a log entry and refreshes the log
 * list. The other kinds forward a service connection, refresh a GPS map, start emoji font loading,
 * open a device picker dialog, or write a file under a lock. The arguments must match the kind
 * exactly, or run() fails with a ClassCastException.
 */
package app.log;

import app.datalog.FileAction;
import app.datalog.FileWriter;
import app.emoji.EmojiInitializer;
import app.export.ui.GpsSeries;
import app.loading.LoadCallback;
import app.main.AdapterType;
import app.service.ServiceConnectionHandler;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.manager.r_2;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import net.melmeza.melmeza.activity.CameraIdleListener;
import net.melmeza.melmeza.bluetooth.DeviceCollector;
import net.melmeza.melmeza.activity.LogActivity;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.DeviceDialogFragment;
import net.melmeza.melmeza.gps.MapController;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * The kind comes last. The three objects are stored as given and only cast in run(), so a
     * wrong type shows up when the task runs, not when it is built.
     */
    public DispatchTask(final Object obj, final Object obj2, final Object obj3, final int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Logger2.append builds this case from the logger, the new entry and its listener.
            // Doing the add here keeps the buffer change and the adapter refresh together on the
            // UI thread. The listener must be a LogActivity for the cast to succeed.
            case 0:
                ((Logger2) this.first).buffer.addLimited((LogEntry) this.second);
                ((LogActivity) ((UiThreadExecutor) this.third)).logAdapter.notifyDataSetChanged();
                return;
            case 1:
                ((ServiceConnectionHandler) this.first).onServiceConnected((ComponentName) this.second, (IBinder) this.third);
                return;
            case 2:
                // The new point list and the latest position always update the map source,
                // whatever the render mode.
                final GpsSeries series = (GpsSeries) this.first;
                final MapController gpsSource = series.gpsSource;
                gpsSource.setPoints((ArrayList) this.second);
                final LatLng latLng = (LatLng) this.third;
                gpsSource.updateMarker(latLng);
                // The camera follows the latest point only when the series is not in full-render
                // mode.
                if (!series.fullRender) {
                    final CameraIdleListener owner = (CameraIdleListener) gpsSource.owner;
                    // This check runs before the null test on the position, so a missing listener
                    // fails even when there is no point to move to.
                    if (owner == null) {
                        throw new NullPointerException("camera idle listener not set!");
                    }
                    if (latLng != null) {
                        final MapController mapController = gpsSource;
                        final LatLng offset = (LatLng) owner.offset;
                        // The camera target is the point shifted by the listener's offset. For
                        // example, a point at (10.0, 20.0) with an offset of (0.001, 0.0) moves
                        // the camera to (10.001, 20.0).
                        final LatLng latLng2 = new LatLng(latLng.latitude + offset.latitude, latLng.longitude + offset.longitude);
                        final CameraUpdate update = CameraUpdateFactory.newLatLng(latLng2);
                        final GoogleMap map = mapController.map;
                        map.moveCamera(update);
                        final CameraPosition position = map.getCameraPosition();
                        // Stores the position the map reports after the move, so the camera
                        // controller holds the actual resulting camera state.
                        mapController.cameraController.cameraPosition = position;
                    }
                }
                return;
            case 3:
                final EmojiInitializer initializer = (EmojiInitializer) this.first;
                final LoadCallback callback = (LoadCallback) this.second;
                final ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                // Dereferences the initializer so that a null one throws a NullPointerException
                // before any work starts.
                initializer.getClass();
                try {
                    final FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(initializer.context);
                    // A null config means no font provider was found. The throw routes that case
                    // into the catch below, so the caller still gets onFailed and the executor is
                    // still shut down.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    // The font is loaded on the executor, which is shut down once loading ends.
                    config.setLoadingExecutor(executor);
                    config.registerInitCallback(new EmojiCompat.InitCallback() {
                        @Override
                        public void onInitialized() {
                            // The finally block shuts the executor down even if the callback
                            // throws.
                            try {
                                callback.onLoaded();
                            } finally {
                                executor.shutdown();
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            try {
                                callback.onFailed(throwable);
                            } finally {
                                executor.shutdown();
                            }
                        }
                    });
                    EmojiCompat.init(config);
                } catch (Throwable e) {
                    callback.onFailed(e);
                    executor.shutdown();
                }
                return;
            case 4:
                final r_2 source = (r_2) this.first;
                final MainActivity mainActivity = (MainActivity) this.second;
                final BluetoothDevice bluetoothDevice = (BluetoothDevice) this.third;
                // Dereferences the source so that a null one throws a NullPointerException early.
                source.getClass();
                // When the activity is below STARTED, no dialog is shown and the task ends
                // quietly.
                if (mainActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    final AdapterType current = AdapterType.current;
                    final ArrayList devices = DeviceCollector.collect(new DeviceCollector(1), source, current);
                    final Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("devices", devices);
                    bundle.putSerializable("protocol", current);
                    // The fixed request code 2 travels with the device list and the protocol in
                    // the dialog's arguments.
                    bundle.putInt("requestCode", 2);
                    // Formats the label as "name [address]". A device whose name is null shows the
                    // text null there.
                    final StringBuilder sb = new StringBuilder();
                    sb.append(bluetoothDevice.getName());
                    sb.append(" [");
                    sb.append(bluetoothDevice.getAddress());
                    sb.append("]");
                    bundle.putString("deviceStr", sb.toString());
                    com.bumptech.glide.c_2.o(mainActivity, DeviceDialogFragment.class, bundle, "melmezaDeviceSelectDialogFragment", false);
                }
                return;
            default:
                final FileWriter writer = (FileWriter) this.first;
                // Any kind not listed above lands here. The writer is marked disabled when the
                // locked write returns false, and a later successful write clears the flag again.
                writer.disabled = !FileWriter.withFileLock(writer.file, (String) this.second, (FileAction) this.third);
        }
    }

}
