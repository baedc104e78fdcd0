/*
 * Reads typed settings from a HashMap keyed by resource ids, converting stored strings or string
 * arrays to the type of the given default and caching each converted value back into the map. The
 * constructor reads the flag set and a name, then lets the module descriptor collect entries into
 * list.
 */
package app.gauge2;

import app.main.StringResourceSet;
import app.maps.loader.MapsHelper;
import app.sort.OrderComparator;
import app.ui.util.AppUtils;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class SettingsReader {
    public final StringResourceSet flags;
    public final ArrayList list = new ArrayList();
    public final String mode;
    public final HashMap values;

    public SettingsReader(ModuleDescriptor descriptor, HashMap values) {
        // values is assigned first because the getValue calls below read it.
        this.values = values;

        StringResourceSet flags = (StringResourceSet) getValue(2131952505, StringResourceSet.fromStringArray(MapsHelper.app));
        this.flags = flags;
        this.mode = "O2S$AFR";

        String name = (String) getValue(2131952530, "");
        ArrayList list = this.list;
        // An empty or missing name reaches collect as null.
        Object arg = name.isEmpty() ? null : name;
        descriptor.collect(this, list, (String) arg);
    }

    public final Object getValue(Integer key, Serializable defaultValue) {
        HashMap adapter = values;
        Object value = adapter.get(key);

        // A missing key returns the default without storing it; defaultValue must be non-null
        // whenever a value is present, because its class is read next.
        if (value == null) {
            return defaultValue;
        }

        Class type = defaultValue.getClass();

        if (type.isInstance(value)) {
            return value;
        }

        Object parsed = null;

        // Strings convert only when the default is a Number or a Boolean; a parse failure leaves
        // parsed null, so the default is returned.
        if (value instanceof String) {
            String str = (String) value;
            boolean isAssignable = Number.class.isAssignableFrom(type);
            Object string;

            if (!isAssignable && !Boolean.class.isAssignableFrom(type)) {
                string = null;
            } else {
                try {
                    parsed = AppUtils.parseValue(str, defaultValue);
                    string = parsed;
                } catch (Exception e) {
                    string = null;
                }
            }

            parsed = string;
        }

        if (value instanceof String[]) {
            String[] array = (String[]) value;

            // Duplicate or null elements throw here, and these exceptions are not caught, so they
            // reach the caller.
            if (type == StringResourceSet.class) {
                int size = array.length;
                HashSet set = new HashSet(size);
                for (String s : array) {
                    Objects.requireNonNull(s);
                    if (!set.add(s)) {
                        String arg1 = "duplicate element: " + s;
                        throw new IllegalArgumentException(arg1);
                    }
                }
                Set<String> unmodifiableSet = Collections.unmodifiableSet(set);

                parsed = new StringResourceSet(unmodifiableSet);
            } else if (type == float[].class) {
                Class cls = Float.class;
                int length = array.length;
                Object[] arr = (Object[]) Array.newInstance(cls, length);

                for (int i = 0; i < length; i++) {
                    // A non-numeric element throws NumberFormatException to the caller.
                    arr[i] = Float.parseFloat(array[i]);
                }

                Float[] floatArray = (Float[]) arr;

                // Only this key is sorted; for any other key, {"2", "1"} becomes [2.0, 1.0] in
                // stored order.
                if (key.intValue() == 2131952520) {
                    Arrays.sort(floatArray, new OrderComparator(13));
                }

                int size = floatArray.length;
                float[] array2 = new float[size];

                for (int i = 0; i < size; i++) {
                    array2[i] = floatArray[i];
                }

                parsed = array2;
            }
        }

        if (parsed != null) {
            // Because the converted value is stored, the next call for this key returns it through
            // the isInstance check without parsing again.
            adapter.put(key, parsed);
            return parsed;
        }

        AppUtils.getStringResource(key);
        defaultValue.toString();

        return defaultValue;
    }

    public final String getStatusValue() {
        return (String) getValue(2131952507, MapsHelper.app.getString(2131952108));
    }

    public final boolean isEnabled() {
        return !"none".equals(getStatusValue());
    }
}
