/*
 * Sorts objects with a single Comparator class whose behaviour is fixed by an integer kind set at
 * construction. compare casts both operands to the type that kind expects, so a sorted collection
 * must hold only that type.
 */
package app.sort;

import app.sensors.Threshold;
import net.melmeza.melmeza.activity.SettingsActivity;
import binary.UnsignedByteField;

import graph.GraphPoint;

import java.util.Comparator;

import net.melmeza.melmeza.parameters.Parameter;

/**
 * Orderings used by the app, picked by kind: 7 sorts speed bases (Threshold) by value, 9 sorts graph points by x, 10 sorts parameters by their shown name (case
 * ignored, then by id), 11 sorts parameters by id (name2), 12 sorts reply fields by their offset,
 * 13 sorts Floats in ascending order.
 */
public final class OrderComparator implements Comparator {
    public final int kind;

    public OrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        // The constructor accepts any kind, but any kind other than 7 or 9 to 13 throws
        // IllegalStateException on the first compare.
        switch (this.kind) {
            case 7:
                return SettingsActivity.DashAccelFragment.compareSpeedBases((Threshold) first, (Threshold) second);
            case 9:
                // Float.compare orders NaN above every number and -0.0 below 0.0, unlike the <
                // operator; kind 13 behaves the same.
                return Float.compare(((GraphPoint) first).x, ((GraphPoint) second).x);
            case 10: {
                int byName = ((Parameter) first).name.compareToIgnoreCase(((Parameter) second).name);
                // Names that differ only in case tie, so name2 decides with a case-sensitive
                // comparison: "Rpm" and "RPM" are ordered by their name2.
                return byName != 0 ? byName : ((Parameter) first).name2.compareTo(((Parameter) second).name2);
            }
            case 11:
                return ((Parameter) first).name2.compareTo(((Parameter) second).name2);
            case 12:
                return Integer.compare(((UnsignedByteField) first).offset, ((UnsignedByteField) second).offset);
            case 13:
                return Float.compare((Float) first, (Float) second);
            default:
                throw new IllegalStateException("unknown order " + this.kind);
        }
    }
}
