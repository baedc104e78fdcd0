/*
 * Describes a setting backed by two preferences: a fixed options preference with choices 0 to 3,
 * built from summaryResId and defaultValue, and a main preference made by the subclass from
 * titleResId and key. register reads both stored values and pushes them into applyIntValue and
 * applyStringValue, in that order.
 */
package app.listeners;

import app.auth.BillingPreference;

import android.content.Context;
import android.content.ContextWrapper;

import net.melmeza.melmeza.system.app.MelmezaApp;

public abstract class
PreferenceSpec {

    public final String key;
    public final int titleResId;
    public final int summaryResId;
    public final String defaultValue;

    public PreferenceSpec(int titleResId, int summaryResId, String key, String defaultValue) {
        this.titleResId = titleResId;
        this.key = key;
        this.summaryResId = summaryResId;
        this.defaultValue = defaultValue;
    }

    /**
     * defaultValue is passed into the slot that FixedOptionsPreference takes as its key.
     */
    public final FixedOptionsPreference fixedUnitPreference(ContextWrapper wrapper) {
        String def = defaultValue;
        int summaryResId = this.summaryResId;
        return new FixedOptionsPreference(this, wrapper, summaryResId, def);
    }

    public final BillingPreference unitPreference(Context ctx) {
        return createPreferenceImpl(ctx, titleResId, key);
    }

    public abstract BillingPreference createPreferenceImpl(Context ctx, int strResId, String key);

    public abstract void applyStringValue(Context ctx, String stringValue);

    public abstract void applyIntValue(int index);

    /**
     * The fixed option is applied before the string value. The choices "0" to "3" all parse; any
     * other stored text makes parseInt throw before anything is applied.
     */
    public final void register(MelmezaApp appInst) {
        FixedOptionsPreference parent = fixedUnitPreference(appInst);
        String value = (String) parent.getValue();
        int index = Integer.parseInt(value);
        applyIntValue(index);
        BillingPreference property = unitPreference(appInst);
        String value_ = (String) property.getValue();
        applyStringValue(appInst, value_);
    }
}
