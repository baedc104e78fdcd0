/*
 * Comparator whose rule is chosen by kind; target holds the object each rule needs. Most rules
 * compare two keys by an index or number taken from target. The difference of the two numbers is
 * the result, so smaller values sort first.
 */
package app.profile;

import java.util.Comparator;
import java.util.HashMap;

import app.fuel.ParamPreference;
import app.gauge2.CallbackRegistry;
import app.listeners.ProxyDelegate;
import app.notification.NotificationStyle;
import app.prefs.PreferenceBase;
import app.sensors.IntegerPreference;
import math.curve.ValueNode;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterResolver;
import net.melmeza.melmeza.system.app.MelmezaApp;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object target;

    public SortComparator(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final int compare(Object o, Object t1) {
        switch (this.kind) {
            case 0: {
                var substring = (String) o;
                var substring2 = (String) t1;
                // Kind 0 orders keys by their stored index in the proxied preference, e.g. indices
                // 2 and 5 give -3.
                return ((PreferenceBase) ((ProxyDelegate) this.target).target).indexOf(substring) - ((PreferenceBase) ((ProxyDelegate) this.target).target).indexOf(substring2);
            }
            case 1: {
                var substring = (String) o;
                var substring2 = (String) t1;
                return ((SortedProfileBase) this.target).indexOf(substring) - ((SortedProfileBase) this.target).indexOf(substring2);
            }
            case 2: {
                var substring = (String) o;
                var substring2 = (String) t1;
                return ((ParamPreference) this.target).indexOf(substring) - ((ParamPreference) this.target).indexOf(substring2);
            }
            case 3: {
                var substring = (String) o;
                var substring2 = (String) t1;
                // Kind 3 parses each key as an integer, uses it as the default, and compares the
                // stored ints.
                var i1 = (new IntegerPreference((MelmezaApp) this.target, substring, Integer.parseInt(substring))).getValue();
                var i2 = (new IntegerPreference((MelmezaApp) this.target, substring2, Integer.parseInt(substring2))).getValue();
                return (int) i1 - (int) i2;
            }
            case 4: {
                var p1 = (Parameter) o;
                var p2 = (Parameter) t1;
                var i1 = ((HashMap<String, Integer>) this.target).get(p1.name2);
                var i2 = ((HashMap<String, Integer>) this.target).get(p2.name2);
                // Kind 4 ranks parameters by a name-to-rank map. Names missing from the map get
                // Integer.MAX_VALUE and so sort after ranked ones.
                return (i1 == null ? Integer.MAX_VALUE : i1) - (i2 == null ? Integer.MAX_VALUE : i2);
            }
            case 5: {
                var v1 = ((ValueNode) o).value;
                var v2 = ((ValueNode) t1).value;
                // Kind 5 returns 1 when the first value is less, which sorts nodes from largest to
                // smallest.
                return v1.equals(v2) ? 0 : ((NotificationStyle) this.target).isLessThan(v1, v2) ? 1 : -1;
            }
            case 6:
                var p1 = ((ParameterResolver) this.target).resolve(o);
                var p2 = ((ParameterResolver) this.target).resolve(t1);
                // Kind 6 compares the position of "$" in each name. "BAT" gives -1 and "IGN$ADV"
                // gives 3, so names without "$" come first.
                return (p1.name2.indexOf("$")) - (p2.name2.indexOf("$"));
        }
        var i1 = (int) o;
        var i2 = (int) t1;
        // Any other kind compares the two ints after masking each with the registry's capacity.
        return (i1 & ((CallbackRegistry) this.target).capacity) - (i2 & ((CallbackRegistry) this.target).capacity);
    }
}
