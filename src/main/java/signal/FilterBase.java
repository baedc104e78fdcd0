/*
 * Installs derived listeners into the handler lists of ECU requests. A kind 6 instance holds the
 * requests and an adapter, and its add takes a kind 7 filter. add looks for the first name set
 * whose parameters the requests all provide, builds the listener from them, and hands it to
 * filterList. filterList puts the listener on every request that supplied a parameter. matches,
 * called on the kind 7 filter, decides which existing handler the new listener replaces. find
 * scans one request's list for a parameter by name.
 */
package signal;

import java.util.ArrayList;

import app.notification.NotificationStyle;
import app.gauge2.ParamRegistry;
import app.requests.ObdRequest;
import app.ui.holder.IterableSource;
import app.vehicle.sensor.ClassEnumEntry;
import app.vehicle.sensor.EnumValues;
import app.vehicle.sensor.ParameterMap;
import app.vehicle.sensor.ReflectiveParam;
import app.vehicle.sensor.ReflectiveParamBase;
import binary.ParameterBase;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;

/**
 * Wires derived values onto the ECU requests. Kind 6 is a chain over the requests (type: the
 * ObdRequest[] whose handler lists hold the decoded parameters; holder: the adapter that turns a
 * ParameterBase into a ValueSource). Kind 7 is one derived listener (type: its Class; holder: an
 * IterableSource of the EnumValues name sets it can be built from, tried in order).
 */
public abstract class FilterBase {
    /**
     * Decides how type and holder are cast; no method here reads it.
     */
    public final int kind;
    public final Object type;
    public final Object holder;

    public FilterBase(int kind, Object type, Object holder) {
        this.kind = kind;
        this.type = type;
        this.holder = holder;
    }

    /**
     * Kind 7: whether a handler already on a request is one this filter builds, so a new one
     * replaces it.
     */
    public boolean matches(Object obj) {
        // isInstance is false for null, so a null handler never matches.
        return ((Class) this.type).isInstance(obj);
    }

    /**
     * Kind 6: builds the filter's listener from the first of its name sets whose parameters the
     * requests all carry, and puts it on those requests. Returns the listener, or null when no set
     * is complete or the listener cannot be built (the failure is logged).
     */
    public final Object add(FilterBase filter) {
        // The name sets come from the kind 7 filter's holder. A null array means there is nothing
        // to build.
        Object[] sets = (Object[]) ((IterableSource) filter.holder).data;
        if (sets == null) {
            return null;
        }
        // Sets are tried in order and the first complete one wins, so earlier sets take priority.
        for (Object set : sets) {
            String[] names = ((EnumValues) set).values;
            ParameterMap map = new ParameterMap();
            ArrayList holders = new ArrayList();
            for (String name : names) {
                // For each name, only the first request carrying it is used.
                for (ObdRequest request : (ObdRequest[]) this.type) {
                    ParameterBase found = find(request.list, name);
                    if (found != null) {
                        // The map stores what the adapter makes from the parameter, not the
                        // parameter itself.
                        map.put(name, ((NotificationStyle) this.holder).createDrawable(found));
                        // A request that supplies several names is recorded once, so it gets the
                        // listener only once.
                        if (!holders.contains(request)) {
                            holders.add(request);
                        }
                        break;
                    }
                }
            }
            // A set is complete only when every name found an entry. For example, names rpm and
            // speed, with rpm on request A and speed on request B, give two entries and holders A
            // and B. An empty name set is complete at once but has no holders, so filterList
            // returns null.
            if (map.size() == names.length) {
                Object listener;
                try {
                    // Reflective filters are built from the registry entry for their paramName and
                    // the set's values, which requires a ClassEnumEntry. Other filters are built
                    // from the map alone.
                    if (filter instanceof ReflectiveParamBase) {
                        ReflectiveParamBase base = (ReflectiveParamBase) filter;
                        ParamRegistry registry = (ParamRegistry) ((NotificationStyle) this.holder).builder;
                        listener = ReflectiveParamBase.instantiate(base, registry.find(base.paramName), ((ClassEnumEntry) set).values, map);
                    } else {
                        listener = ((ReflectiveParam) filter).create(map);
                    }
                } catch (Exception e) {
                    android.util.Log.w("FilterBase", "derived listener not built: " + e);
                    return null;
                }
                return filterList(holders, listener, filter);
            }
        }
        // Reached only when no set is complete.
        return null;
    }

    /**
     * Kind 6: puts the listener on each request's handler list, in place of the first handler
     * that the filter matches. Returns the listener, or null for no requests.
     */
    public Object filterList(ArrayList holders, Object listener, FilterBase filter) {
        // Returns without building anything, for example after an empty name set.
        if (holders.isEmpty()) {
            return null;
        }
        for (Object holder : holders) {
            SyncList list = ((ObdRequest) holder).list;
            SyncListIterator iterator = new SyncListIterator(list);
            boolean replaced = false;
            while (iterator.hasNext()) {
                if (filter.matches(iterator.next())) {
                    // replaceLast swaps the handler just returned by next, so the listener keeps
                    // that handler's position.
                    iterator.replaceLast(listener);
                    replaced = true;
                    break;
                }
            }
            // When no handler matches, the listener is appended at the end of the list.
            if (!replaced) {
                list.add(listener);
            }
        }
        return listener;
    }

    private static ParameterBase find(SyncList list, String name) {
        SyncListIterator iterator = new SyncListIterator(list);
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Matching is on parameters.name2, and items that are not ParameterBase are skipped.
            // The first match wins.
            if (item instanceof ParameterBase && ((ParameterBase) item).parameters.name2.equals(name)) {
                return (ParameterBase) item;
            }
        }
        return null;
    }
}
