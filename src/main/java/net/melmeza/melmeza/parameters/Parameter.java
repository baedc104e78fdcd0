/*
 * Base sensor parameter. It holds the latest value, a label that is a String or a string resource
 * id, a short name that may contain "$", and a RangeParameter built by reflection from a given
 * class. setCurrentValue stores the value, sets the converter's level when the converter is
 * active, delegates to the superclass and bumps a shared counter. formatLabel and formatName
 * combine the name, label and short name for display. The limit setters change the range array and
 * also save the new limit to a per-parameter preference.
 */
package net.melmeza.melmeza.parameters;

import android.content.Context;
import android.content.res.Resources;

import app.parameters.range.RangeParameter;
import app.maps.loader.MapsHelper;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import signal.SignalLevel;
import app.listeners.UnitFormatter;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public class Parameter extends RangedParameter {
    public int type;
    public final String name2;
    public final Object label;
    public final RangeParameter converter;

    public volatile Number value = 0.0F;
    /**
     * Incremented only in setCurrentValue, once per stored value, across all instances.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);

    public Parameter(int type, String ppid, String str, Object label,
                     Class<? extends RangeParameter> cls, boolean z, float[] fArr,
                     float[] range, UnitFormatter unitFormatter)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        super(str, unitFormatter, range);
        this.name2 = ppid;
        this.type = type;
        this.label = label;
        // cls must have a public constructor taking (Parameter, boolean, float[]), or
        // NoSuchMethodException is thrown. That constructor receives this before any subclass
        // constructor has finished.
        this.converter = cls.getConstructor(Parameter.class,
                Boolean.TYPE, float[].class).newInstance(this, z, fArr);
    }

    /**
     * With limits [0, 100]: -5 gives 0.01, 120 gives scale(100), and 50 gives -1, which marks an
     * in-range value.
     */
    public float fractionOf(float f) {
        float f2 = -1.0f;
        if (f < this.converter.limits[0]) {
            return 0.01f;
        }
        if (f > this.converter.limits[1]) {
            return scale(this.converter.limits[1]);
        }
        return f2;
    }

    public float zeroFraction() {
        return scale(0.0f);
    }

    @Override
    public void setCurrentValue(Number f) {
        this.value = f;
        RangeParameter converter = this.converter;
        if (converter.active) {
            // HIGH marks an out-of-range value and LOW an in-range one; when the converter is not
            // active its level is left as it is.
            converter.setLevel(converter.isOutOfRange(converter.parameter.value.floatValue()) ? SignalLevel.HIGH : SignalLevel.LOW);
        }
        super.setCurrentValue(f);
        instanceCount.incrementAndGet();

    }

    public final String formatLabel(Resources resources, boolean isMetric, boolean isCompact, boolean isReversed) {
        String str;
        // A label equal to that resource id shows the name alone. Otherwise, when isMetric is
        // false, name and label are joined with " - ", in an order set by isReversed. Example:
        // name "Coolant", label "Temp", name2 "ECT$V", isMetric false, isReversed false, isCompact
        // true gives "Coolant - Temp (ECT-V)".
        boolean equals = Integer.valueOf(2131952101).equals(this.label);
        String str2 = this.name;
        if (!equals) {
            str = resolveLabel(resources);
            if (!isMetric) {
                if (isReversed) {
                    str = str + " - " + str2;
                } else {
                    str = str2 + " - " + str;
                }
            }
        } else {
            str = str2;
        }
        if (isCompact) {
            // isReversed is passed on as formatName's second flag.
            str = str + " (" + formatName(isMetric, isReversed) + ")";
        }
        return str;
    }

    public final String formatName(boolean isMetric, boolean isCompact) {
        String from = name2;
        int index = from.indexOf("$");

        // Only the first "$" splits the name. "ECT$V" gives "V" when isMetric is set, "V-ECT" when
        // isCompact is set, and "ECT-V" otherwise, while a name without "$" is returned unchanged.
        if (index != -1) {
            if (isMetric) {
                from = from.substring(index + 1);
            } else if (isCompact) {
                from = from.substring(index + 1) + "-" + from.substring(0, index);
            } else {
                from = from.substring(0, index) + "-" + from.substring(index + 1);
            }
        }

        return from;
    }

    public final String resolveLabel(Resources resources) {
        Object label = this.label;
        // label must be a String or an Integer, or the cast throws.
        return (label instanceof String) ? (String) label : resources.getString((Integer) label);
    }

    public String getHighText() {
        // secondary must be a UnitFormatter, or the cast throws.
        return ((UnitFormatter) secondary).format(this.range[1]);
    }

    public String getLowText() {
        return ((UnitFormatter) secondary).format(this.range[0]);
    }

    public void setHighLimit(float f) {
        this.range[1] = f;
        // The value is saved as String.valueOf(f) under a key built from a resource template and
        // name2, so MapsHelper.app must already be set.
        new HighLimitPreference(MapsHelper.app, this.name2, "").trySetValue(String.valueOf(f));
    }

    public void setLowLimit(float f) {
        this.range[0] = f;
        new LowLimitPreference(MapsHelper.app, this.name2, "").trySetValue(String.valueOf(f));
    }

    @Override
    public final String toString() {
        return this.name2 + ", type=" + type;
    }

    public static class LowLimitPreference extends Preferences$StringPreferenceWrapper {
        public LowLimitPreference(Context context, String param, String value) {
            super(context, ResourceHelper.resolve(context, 2131952492, StringBuilderFactory.create(param)), value);
        }
    }

    public static class HighLimitPreference extends Preferences$StringPreferenceWrapper {
        public HighLimitPreference(Context ctx, String param, String value) {
            super(ctx, ResourceHelper.resolve(ctx, 2131952491, StringBuilderFactory.create(param)), value);
        }

    }

}
