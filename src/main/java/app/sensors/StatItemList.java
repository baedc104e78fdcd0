/*
 * An item list with two behaviours chosen by kind. Kind 0 accepts only the ACCEL and DECEL card
 * types. Other kinds hold GaugeSets, which isValidItem accepts when MonitorManager reports a
 * calibration monitor. Kind 1 routes applyValue through setSelectedItem, which disables the old
 * selection and enables the new one. GaugeSets are looked up by their first key, selection falls
 * back to the first item when no key matches, and addItem, findItem and the null-key search
 * synchronize on the list.
 */
package app.sensors;

import android.content.Context;

import java.util.ArrayList;
import java.util.Objects;

import app.state.AppState;
import parameters.ByteStateRef;
import app.fuel.FuelGaugeProfile;
import signal.LevelEvent;
import lists.ItemListBase;
import app.main.EngineStateTracker;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import timing.Timestamp;

public final class StatItemList extends ItemListBase {
    /**
     * 0 and any other value differ in title, default value and validity; only 1 also redirects
     * applyValue, so other non-zero kinds keep the superclass's.
     */
    public final int kind;

    public StatItemList(final int kind) {
        super();

        this.kind = kind;
    }

    @Override
    public final String getTitle(Context context) {
        switch (this.kind) {
            case 0: {
                return context.getString(2131952468);
            }
            default: {
                return context.getString(2131952470);
            }
        }
    }

    @Override
    public final String getDefaultValue(Context context) {
        switch (this.kind) {
            case 0: {
                return context.getString(2131952126);
            }
            default: {
                // The default key "0" is the one selectByKey(null) skips when another item exists.
                return "0";
            }
        }
    }

    @Override
    public void applyValue(Context context, Object value) {
        switch (this.kind) {
            case 1: {
                setSelectedItem((GaugeSet) value);
                break;
            }
            default: {
                super.applyValue(context, value);
                break;
            }
        }
    }

    @Override
    public final boolean isValidItem(Object value) {
        switch (this.kind) {
            case 0: {
                final CardType motion = (CardType) value;
                return motion == CardType.ACCEL || motion == CardType.DECEL;
            }
            default: {
                return MonitorManager.isCalibrationMonitor((String) ((GaugeSet) value).second);
            }
        }
    }

    public synchronized void addItem(GaugeSet item) {
        items.add(item);
    }

    public void registerItem(GaugeSet item) {
        AppState state = AppState.instance;
        if (state != null) {
            FuelGaugeProfile profile = state.profile;
            LevelEvent event = EngineStateTracker.INSTANCE.eventAt(Timestamp.now());
            // Before it is added, the set picks a device from its cache's paused state, the
            // current fuel profile and the engine state at this moment. Without AppState it is
            // added unchanged.
            item.selectDevice(((ByteStateRef) item.cache).isPaused(), profile, event);
        }
        addItem(item);
    }

    public GaugeSet getSelected() {
        // Throws NullPointerException while nothing is selected.
        return (GaugeSet) Objects.requireNonNull(this.selected);
    }

    public synchronized GaugeSet findItem(final String name) {
        for (final GaugeSet set : (ArrayList<GaugeSet>) this.items) {
            // Exact match on first, and the first match wins; a null name throws
            // NullPointerException.
            if (name.equals(set.first)) {
                return set;
            }
        }
        return null;
    }

    public GaugeSet findItemOrFirst(final String name) {
        // Unknown names fall back to the first item; an empty list throws.
        GaugeSet item = findItem(name);
        if (item == null) {
            final ArrayList items = this.items;
            if (items.isEmpty()) {
                throw new RuntimeException("items list is empty!");
            }
            item = (GaugeSet) items.get(0);
        }
        return item;
    }

    public void setSelectedItem(GaugeSet value) {
        GaugeSet selected = (GaugeSet) this.selected;
        GaugeSet item = value;
        // The old selection is disabled before the new one is enabled, so selecting the same set
        // again leaves it enabled.
        if (selected != null) {
            selected.setEnabled(false);
        }
        item.setEnabled(true);
        this.selected = (GaugeSet) value;
    }

    public void selectByKey(final String name) {
        GaugeSet selected = null;
        if (name == null) {
            synchronized (this) {
                // First item whose key is not "0", else the first item
                for (final GaugeSet item : (ArrayList<GaugeSet>) this.items) {
                    if (!"0".equals(item.first)) {
                        selected = item;
                        break;
                    }
                }
                if (selected == null) {
                    final ArrayList items = this.items;
                    if (items.isEmpty()) {
                        throw new RuntimeException("items list is empty!");
                    }
                    selected = (GaugeSet) items.get(0);
                }
            }
        }
        else {
            selected = this.findItemOrFirst(name);
        }
        // With keys "0", "a" and "b": null selects "a", "x" falls back to "0", and "b" selects
        // "b".
        this.setSelectedItem(selected);
    }
}
