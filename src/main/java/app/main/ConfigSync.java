/*
 * Keeps one enabled flag and, on each change, resets the extra helper of every monitored gauge
 * set: a new MultiModeHelper when enabled, null when disabled.
 */
package app.main;

import java.util.ArrayList;

import app.core2.MultiModeHelper;
import signal.SignalSource;
import app.maps.loader.MapsHelper;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import timing.Timestamp;
import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * Implementation of configuration synchronizer.
 */
public final class ConfigSync extends SignalSource {

    public static final ConfigSync INSTANCE = new ConfigSync();
    public boolean enabled;

    public final void applyEnabled(boolean enabled) {
        this.enabled = enabled;
        MonitorManager manager = MonitorManager.instance;
        // Locks the monitors object so code that also synchronizes on it never sees a half-updated
        // list; all helpers made in one call share one app reference and one timestamp.
        synchronized (manager.monitors) {
            MelmezaApp app = MapsHelper.app;
            Timestamp time = Timestamp.now();
            for (GaugeSet gaugeSet : (ArrayList<GaugeSet>) manager.monitors.items) {
                MultiModeHelper helper;
                if (enabled) {
                    helper = new MultiModeHelper(gaugeSet, app, time);
                } else {
                    helper = null;
                }
                gaugeSet.extraPair = helper;
            }
        }
    }
}
