/*
 * List preference whose entries are built when the preference is created: the string held in
 * activityRef, plus one more resource string when the unit from UnitCategory(0) is "km". The
 * entries and that unit go to MultiModeHelper. Changes go to a kind 0 DispatchingCallback carrying
 * the unit, which formats each chosen pattern with it.
 */
package app.listeners;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import flags.ArrayAppender;

import app.core2.MultiModeHelper;

import net.melmeza.melmeza.preferences.ListPreference3;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class
UnitListPreference
        extends ListPreference3 {

    public UnitListPreference(Context ctx) {
        super(ctx, 2131952577, ctx.getString(2131953064));
    }

    @Override
    public final void onPreferenceCreated(Preference property) {
        Preferences$_ListPreferenceWrapper._Preference property_ = (Preferences$_ListPreferenceWrapper._Preference) property;
        Context ctx = (Context) this.context;
        Resources res = ctx.getResources();
        UnitCategory category = new UnitCategory(0);
        ListPreference3 unit = (ListPreference3) category.unitPreference(ctx);
        String def = (String) unit.getValue();
        String sFixedKm = (String) this.activityRef;
        String[] extended = new String[]{sFixedKm};
        // Example: with unit "km" the entries are the activityRef string plus the extra resource
        // string. Any other unit, null included, leaves only the first entry.
        if ("km".equals(def)) {
            Object val5 = res.getString(2131953063);
            String[] appended = (String[]) ArrayAppender.append(extended, val5);
            extended = appended;
        }
        Object[] unitSArr = new Object[]{def};
        MultiModeHelper translator = new MultiModeHelper(res, extended, unitSArr);
        property_.setEntries((CharSequence[]) translator.primary);
        property_.setEntryValues((CharSequence[]) translator.secondary);
        property_.setTitle(2131953061);
        // def travels as secondary, so the kind 0 branch can format the chosen pattern with it or
        // reject the special choice.
        property_.setOnPreferenceChangeListener(new DispatchingCallback(0, this, def));
        super.onPreferenceCreated(property_);
    }
}
