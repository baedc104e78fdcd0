/*
 * Holds the single process-wide list of fuel monitors (GaugeSets) and fans application events out
 * to them. The constructor subscribes to config changes, OBD state changes and speed samples;
 * signal-level, connection, level and speed events then walk the list under its lock and forward
 * to each GaugeSet. resetMonitors rebuilds the list from the stored keys, and onLoad applies a
 * loaded fuel profile to every monitor and refreshes the main activity when the consumption or
 * trip view needs it. Every iteration over monitors.items in this class is synchronized on the
 * list.
 */
package app.monitors;

import app.profile.FuelPreference;

import app.sensors.Modes;
import app.sensors.StatItemList;
import app.sensors.CardType;

import app.fuel.EditableFuelGauge;
import app.fuel.FuelGaugeProfile;
import app.fuel.MainActivityTask;

import app.main.ConfigSync;
import app.main.EcuConnection;
import app.main.ObdStateMachine;

import app.ui.util.AppUtils;

import app.maps.loader.MapsHelper;

import app.listeners.FilterPredicate;

import app.selection.SelectionPreference;

import app.state.AppState;

import signal.SignalLevel;
import signal.LevelEvent;
import signal.SignalListener;

import timing.Timestamp;

import app.vehicle.sensor.SpeedSensorAccel;
import app.vehicle.sensor.ValueListener;

import parameters.ByteStateRef;
import parameters.LifecycleComponent;
import parameters.ManagedParameter;

import app.core2.MultiModeHelper;

import flags.ArrayAppender;

import android.content.Context;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.parameters.TextListener;
import net.melmeza.melmeza.system.app.MelmezaApp;

import test.Polling;

public final class MonitorManager extends LifecycleComponent {
    /**
     * Created when the class loads, so its listeners are registered once for the process.
     */
    public static final MonitorManager instance = new MonitorManager();
    /**
     * Cleared by onEvent on the first HIGH level while polling priority is LOW, which then updates
     * the ranges of monitor "0"; volatile so a write from another thread is seen there.
     */
    public volatile boolean calibrating;
    private final ValueListener parametersListener;
    public final StatItemList monitors = new StatItemList(1);

    private final SignalListener stateListener = new EventRelay(this, 0);

    private final SignalListener configListener = new EventRelay(this, 1);

    public MonitorManager() {
        this.parametersListener = new TickRelay(this);
        ConfigSync.INSTANCE.addListener(this.configListener);
        ObdStateMachine.INSTANCE.addListener(this.stateListener);
        // The listener passed to addWeak is also held in a field, so it stays reachable for as
        // long as this manager does.
        SpeedSensorAccel.observers.addWeak(this.parametersListener);
    }

    public static boolean isCalibrationMonitor(String str) {
        // Matches by substring, so any key containing the marker counts; null gives false.
        return str != null && str.contains("fuelConsumptionCalibrationMonitor");
    }

    public static void resetMonitors(Context context, String str) {
        MonitorManager monitorManager = instance;
        Set<String> set = new MonitorListPreference(context).keys;
        if (set == null) {
            // An absent key set is treated as a broken state rather than an empty list.
            throw new IllegalStateException("Number of monitors is zero!");
        }
        // remaining starts as the keys passing the kind-17 filter. Example: keys 0, a, b all pass
        // and the list holds 0 and c, so c is refreshed and removed, 0 is struck from remaining,
        // and new GaugeSets are added for a and b.
        String[] remaining = (String[]) ArrayAppender.filter((String[]) set.toArray(new String[0]), new FilterPredicate(17, context, str));
        synchronized (monitorManager.monitors) {
            Iterator it3 = monitorManager.monitors.items.iterator();
            while (it3.hasNext()) {
                GaugeSet gaugeSet = (GaugeSet) it3.next();
                String str3 = null;
                if (remaining != null) {
                    for (String str4 : remaining) {
                        if (str4.equals((String) gaugeSet.first)) {
                            str3 = str4;
                            break;
                        }
                    }
                }
                if (str3 == null) {
                    gaugeSet.refresh(context, false);
                    // Removal goes through the iterator, the only way to drop items during this
                    // loop without a ConcurrentModificationException.
                    it3.remove();
                } else {
                    // Already present, so no new item is needed for this key
                    remaining = (String[]) ArrayAppender.remove(remaining, (String) gaugeSet.first, false);
                }
            }
            // All new GaugeSets share one timestamp.
            Timestamp timestamp = Timestamp.now();
            int length = remaining.length;
            int i = 0;
            while (i < length) {
                String str5 = remaining[i];
                StatItemList statItemList = monitorManager.monitors;
                GaugeSet gaugeSet2 = new GaugeSet(context, str5, timestamp);
                statItemList.addItem(gaugeSet2);
                i++;
            }
            StatItemList statItemList2 = monitorManager.monitors;
            // Falls back to the first item when the stored selection is no longer in the list; the
            // chosen item is enabled and selected.
            GaugeSet findItemOrFirst = statItemList2.findItemOrFirst((String) new SelectionPreference(statItemList2, context).getValue());
            findItemOrFirst.setEnabled(true);
            monitorManager.monitors.setSelectedItem(findItemOrFirst);
        }
    }

    @Override
    public final void onSignalLevel(SignalLevel level) {
        // Every monitor receives the new level as its priority.
        synchronized (this.monitors) {
            Iterator it2 = this.monitors.items.iterator();
            while (it2.hasNext()) {
                ((GaugeSet) it2.next()).setPriority(level);
            }
        }
    }

    @Override
    public final void onConnection(MelmezaApp melmezaApp, EcuConnection connection) {
        // Each monitor is refreshed under the lock before the profile is saved outside it.
        synchronized (this.monitors) {
            Iterator it2 = this.monitors.items.iterator();
            while (it2.hasNext()) {
                ((GaugeSet) it2.next()).refresh(melmezaApp, false);
            }
        }
        // The tank in use is stored with the monitors: the level that the drive took from it.
        AppState state = AppState.instance;
        if (state != null) {
            state.profile.saveAll(melmezaApp);
        }
    }

    @Override
    public final void onEvent(LevelEvent message) {
        synchronized (this.monitors) {
            Iterator it2 = this.monitors.items.iterator();
            while (it2.hasNext()) {
                GaugeSet gaugeSet = (GaugeSet) it2.next();
                // Only paused GaugeSets take the level into their channel gauge and, when a device
                // is active, into its distance gauge too.
                if (((ByteStateRef) gaugeSet.cache).isPaused()) {
                    gaugeSet.channelGauge.applyState(message);
                    DeviceEntry deviceEntry = gaugeSet.activeDevice;
                    if (deviceEntry != null) {
                        deviceEntry.distanceGauge.applyState(message);
                    }
                }
            }
        }
        // The rest runs only at LOW polling priority: the first HIGH level after calibration was
        // set ends it and passes the event time to each range of monitor "0".
        if (Polling.priority == SignalLevel.LOW) {
            if (message.value == SignalLevel.HIGH && this.calibrating) {
                this.calibrating = false;
                GaugeSet findItemOrFirst = this.monitors.findItemOrFirst("0");
                Timestamp timestamp = message.time;
                ManagedParameter[] managedParameters = findItemOrFirst.getRanges();
                for (ManagedParameter managedParameter : managedParameters) {
                    managedParameter.onUpdate(timestamp);
                }
            }
            GaugeSet findItemOrFirst2 = this.monitors.findItemOrFirst("0");
            Reference reference = findItemOrFirst2.listener;
            MultiModeHelper helper;
            TextListener textListener;
            // The text listener is held through a Reference and may already be cleared; no label
            // is sent then.
            if (reference != null && (textListener = (TextListener) reference.get()) != null) {
                helper = new MultiModeHelper(24, findItemOrFirst2, textListener, false);
            } else {
                helper = null;
            }
            if (helper != null) {
                MelmezaApp melmezaApp = MapsHelper.app;
                // The label is built with the application context and handed to the listener that
                // monitor "0" holds.
                String text = ((GaugeSet) helper.secondary).label(melmezaApp);
                ((TextListener) helper.primary).onLabel(text);
            }
        }
    }

    @Override
    public final void onSample(double speed, double rpm, long timestamp) {
        synchronized (this.monitors) {
            Iterator it2 = this.monitors.items.iterator();
            while (it2.hasNext()) {
                ((GaugeSet) it2.next()).onSpeedChange(speed);
            }
        }
        // The fuel used also leaves the tank in use (not while the demo holds the monitors).
        AppState state = AppState.instance;
        if (state != null && Polling.priority == SignalLevel.LOW && state.profile.current instanceof EditableFuelGauge) {
            ((EditableFuelGauge) state.profile.current).addValue(speed);
        }
    }

    public final void onLoad(FuelGaugeProfile profile, LevelEvent event) {
        MelmezaApp melmezaApp = MapsHelper.app;
        String name = (String) profile.first;
        // The shared calibration factor is set from the loaded profile's fuel preference before
        // any monitor uses it.
        GaugeSet.calibration = (Float) new FuelPreference(melmezaApp, name).getNumberValue();
        boolean z;
        synchronized (this.monitors) {
            GaugeSet selected = this.monitors.getSelected();
            z = false;
            Iterator it2 = this.monitors.items.iterator();
            while (it2.hasNext()) {
                GaugeSet gaugeSet = (GaugeSet) it2.next();
                // Each GaugeSet selects a device for the profile according to whether it is
                // paused; only the result for the selected monitor is kept.
                boolean selectDevice = gaugeSet.selectDevice(((ByteStateRef) gaugeSet.cache).isPaused(), profile, event);
                if (selected.equals(gaugeSet)) {
                    z = selectDevice;
                }
            }
        }
        // Consumption mode always refreshes the main activity on the main thread; trip mode does
        // so only when the selected monitor's device selection returned true; with no MainActivity
        // instance nothing happens.
        if (Modes.isMode(CardType.CONSUM) || (Modes.isMode(CardType.TRIP) && z)) {
            MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity != null) {
                AppUtils.runOnMainThread(new MainActivityTask(mainActivity, 1));
            }
        }
    }
}
