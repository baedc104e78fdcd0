/*
 * Keeps the stored list of monitor keys and keeps MonitorManager's live monitor list in step with
 * it. Adding a key enables it and registers a new GaugeSet; removing keys drops their GaugeSets,
 * moving the selection to "0" first when the selected one goes; renaming changes the matching
 * item's second field. onEvent handles KeyedEntry and NamedEntry objects by clearing per-key
 * values and the monitors that refer to them, and passes any other object to the base class. A
 * null key set is reported as null by the lookups.
 */
package app.monitors;

import app.profile.KeyedEntry;
import app.profile.NamedEntry;

import app.prefs.CarPreferenceBase;
import app.prefs.PreferenceBase;

import app.sensors.StatItemList;

import app.listeners.FilterPredicate;
import app.listeners.NumberPreference;

import app.maps.loader.MapsHelper;

import app.selection.SelectionPreference;

import app.state.AppState;

import app.res.ResourceHelper;

import app.text.StringBuilderFactory;

import timing.Timestamp;

import android.content.Context;

import flags.ArrayAppender;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

import parameters.CollectionView;

public final class MonitorListPreference extends CarPreferenceBase {
    public MonitorListPreference(Context context) {
        super(context, null, 2131952554, 2131952542, -1);
    }

    /**
     * Returns the stored keys that pass the kind-18 FilterPredicate for the given string, or null
     * when no keys are stored or none pass, so callers never receive an empty array.
     */
    public final String[] findMonitorsFor(final String str) {
        Set set = this.keys;
        String[] none = null;
        if (set == null) {
            return null;
        }
        String[] strArr = (String[]) ArrayAppender.filter((String[]) set.toArray(new String[0]), new FilterPredicate(18, this, str));
        return strArr.length != 0 ? strArr : none;
    }

    /**
     * Returns null when no keys are stored. Otherwise it returns an unmodifiable set of the keys in
     * their stored order, leaving out calibration monitors and "0".
     */
    @Override
    public final Set getVisibleKeys() {
        Set set = this.keys;
        if (set == null) {
            return null;
        }
        String[] strArr = (String[]) set.toArray(new String[0]);
        if (strArr.length != 0) {
            String[] copyOf = Arrays.copyOf(strArr, strArr.length);
            int count = 0;
            for (String str : copyOf) {
                // Calibration monitors and the default monitor "0" are left out
                if (!MonitorManager.isCalibrationMonitor((String) findPreference(str).getValue()) && !str.equals("0")) {
                    copyOf[count] = str;
                    count++;
                }
            }
            // count is the number of keys kept; e.g. keys 0, a, b with b holding a calibration
            // monitor leave [a].
            strArr = Arrays.copyOf(copyOf, count);
        }
        // A LinkedHashSet keeps the stored order. A duplicate key throws IllegalArgumentException
        // and a null key throws NullPointerException.
        HashSet hashSet = new LinkedHashSet(strArr.length);
        for (String str : strArr) {
            Objects.requireNonNull(str);
            if (!hashSet.add(str)) {
                throw new IllegalArgumentException("duplicate element: " + str);
            }
        }
        return Collections.unmodifiableSet(hashSet);
    }

    @Override
    public final PreferenceBase[] getChildren(String str) {
        // Each monitor key has exactly one child preference, a UnitPicker for that key.
        return new PreferenceBase[]{new UnitPicker(this.context, str)};
    }

    @Override
    public final void onItemsRemoved(Set set) {
        StatItemList statItemList = MonitorManager.instance.monitors;
        Iterator it2 = set.iterator();
        while (it2.hasNext()) {
            GaugeSet findItem = statItemList.findItem((String) it2.next());
            if (findItem != null) {
                // When the removed monitor is the selected one, selection moves to "0" and the
                // selection preference is rewritten with the new selection's key before removal,
                // so the stored selection does not name a removed item.
                if (findItem.equals(statItemList.getSelected())) {
                    Context context = this.context;
                    statItemList.selectByKey("0");
                    CollectionView selected = statItemList.getSelected();
                    new SelectionPreference(statItemList, context).trySetValue((String) selected.first);
                }
                // Removal takes the list's lock, the same lock MonitorManager holds while
                // iterating.
                synchronized (statItemList) {
                    statItemList.items.remove(findItem);
                }
            }
        }
    }

    @Override
    public final void onEvent(Object obj) {
        if (obj instanceof KeyedEntry) {
            // For each monitor key, the unit value named key_entry is removed, and monitors whose
            // value is this entry's calibration monitor are deleted.
            String str = ((KeyedEntry) obj).key;
            Set set = this.keys;
            if (set != null) {
                Iterator it2 = set.iterator();
                while (it2.hasNext()) {
                    String str2 = (String) it2.next();
                    new UnitPicker(this.context, str2).removeValues(Collections.singleton(str2 + "_" + str));
                    if (((String) findPreference(str2).getValue()).equals(str + "fuelConsumptionCalibrationMonitor")) {
                        delete(str2);
                    }
                }
            }
            MonitorManager monitorManager = MonitorManager.instance;
            // Without an AppState the shared calibration factor is reloaded from the number
            // preference, before the entry is removed from every GaugeSet under the list lock.
            if (AppState.instance == null) {
                GaugeSet.calibration = (Float) new NumberPreference(MapsHelper.app).getNumberValue();
            }
            StatItemList statItemList = monitorManager.monitors;
            synchronized (statItemList) {
                Iterator it3 = monitorManager.monitors.items.iterator();
                while (it3.hasNext()) {
                    ((GaugeSet) it3.next()).removeDevice(str);
                }
            }
            return;
        }
        if (obj instanceof NamedEntry) {
            // Deletes the monitors found for this name, then blanks the link preference of any
            // remaining key that still points at the name.
            String str3 = ((NamedEntry) obj).name;
            String[] findMonitorsFor = findMonitorsFor(str3);
            if (findMonitorsFor != null) {
                for (String str4 : findMonitorsFor) {
                    delete(str4);
                }
            }
            Set set2 = this.keys;
            if (set2 != null) {
                Iterator it4 = set2.iterator();
                while (it4.hasNext()) {
                    UnitStringPref linkPreference = new UnitStringPref(this.context, (String) it4.next());
                    if (((String) linkPreference.getValue()).equals(str3)) {
                        linkPreference.trySetValue("");
                    }
                }
                return;
            }
            return;
        }
        super.onEvent(obj);
    }

    @Override
    public final void onItemAdded(String str) {
        Context context = this.context;
        // A new key starts enabled, and its GaugeSet is stamped with the current time.
        new BoolPref(context, str).trySetValue(Boolean.TRUE);
        MonitorManager.instance.monitors.registerItem(new GaugeSet(context, str, Timestamp.now()));
    }

    @Override
    public final int[] getTitleIds() {
        return new int[]{2131952555, 2131952543, 2131952544, 2131952545, 2131952556, 2131952557, 2131952547, 2131952548, 2131952546, 2131952541};
    }

    @Override
    public final void onItemRenamed(String str, String str2) {
        // Only the item's second field changes; its key stays, and an unknown key changes nothing.
        CollectionView findItem = MonitorManager.instance.monitors.findItem(str);
        if (findItem != null) {
            findItem.second = str2;
        }
    }

    public static Preferences$StringPreferenceWrapper createPreference(Context context, String str) {
        // The preference's storage key is resolved from a string resource combined with the given
        // key, and the key is also passed through on its own.
        return new Preferences$StringPreferenceWrapper(context, ResourceHelper.resolve(context, 2131952542, StringBuilderFactory.create(str)), str);
    }
}
