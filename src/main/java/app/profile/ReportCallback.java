/*
 * A shared callback object for billing, preferences, the connection query and gear loading. The
 * constructor stores three untyped slots and a kind, and each interface method casts the slots to
 * what its role expects, so it must be built with matching objects. Only onPreferenceChange looks
 * at kind; the other methods run whatever kind was given. apply rebuilds the gear statistics from
 * a profile's stored values.
 */
package app.profile;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import android.content.Context;

import app.main.GearManager;
import app.main.GearStats;
import app.main.GearUpdate;
import app.purchase.PurchaseHelper;

import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;

/**
 * One class serves several callback roles; kind picks the role and first to third are cast to
 * what it needs. Kind 6: an acknowledged purchase (third) is recorded in the PurchaseHelper
 * (second) with the answer's code and taken off its waiting list. Kind 9: the change listener of a
 * DialogPreferenceHost's preference (first): the preference's own listener (second, may be null)
 * may refuse; else the value (a list or text preference's String) is stored under the preference's
 * key and the caller's listener (third) is told. Kind 0: the change listener of a car parameter list (CarParameterPreference): it accepts
 * every choice, which the list then stores. Kind 10: DatalogReader's (first) query of the running
 * connection: the connection goes into second[0], third[0] is cleared and the reader is woken.
 * Kind 7: under the GearManager's (first) lock, its gears become the ones learnt for the profile
 * (third) and stored in its ChoicePreferences (Context second).
 */
public final class ReportCallback implements AcknowledgePurchaseResponseListener,
        Preference.OnPreferenceChangeListener, app.service.ResultCallback, GearUpdate {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ReportCallback(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        // The state is recorded before the purchase is removed, because removal delivers the
        // records as soon as the waiting list is empty.
        PurchaseHelper helper = (PurchaseHelper) this.second;
        Purchase purchase = (Purchase) this.third;
        helper.recordPurchaseState(purchase, result.getResponseCode());
        helper.removePurchase(purchase);
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only kind 9 has logic here; every other kind, kind 0 included, accepts the change.
        switch (this.kind) {
            // newValue is cast to String before it is stored, so a value of any other type throws
            // ClassCastException, even after the own listener has accepted it.
            case 9: {
                Preference.OnPreferenceChangeListener own = (Preference.OnPreferenceChangeListener) this.second;
                // A refusal from the own listener ends the change before anything is written.
                if (own != null && !own.onPreferenceChange(preference, newValue)) {
                    return false;
                }
                // The host's preference is in no screen, so it cannot store the value itself.
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit()
                        .putString(preference.getKey(), (String) newValue).apply();
                // A host made with no callback (null) only stores the value.
                return this.third == null
                        || ((Preference.OnPreferenceChangeListener) this.third).onPreferenceChange(preference, newValue);
            }
            default:
                return true;
        }
    }

    @Override
    public final void onResult(app.connection.ProtocolBase session) {
        Object reader = this.first;
        // Holding the reader's lock guards both result slots and is required for notify, which
        // throws IllegalMonitorStateException without the monitor.
        synchronized (reader) {
            ((Object[]) this.second)[0] = session;
            ((boolean[]) this.third)[0] = false;
            // notify wakes one thread waiting on the reader, after both slots have been written
            // under the same lock.
            reader.notify();
        }
    }

    @Override
    public final void apply() {
        GearManager gears = (GearManager) this.first;
        Context context = (Context) this.second;
        // The stored values of the profile named by third are read afresh each time apply runs.
        ChoicePreferences stored = new ChoicePreferences(context, (String) this.third);
        // A profile with no stored keys gives an empty array, so gears becomes empty rather than
        // null.
        String[] keys = stored.keys == null ? new String[0] : stored.entryKeys();
        GearStats[] loaded = new GearStats[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Kind 2 is the ratio, kind 0 the rate and kind 1 the time of a gear.
            loaded[i] = new GearStats(keys[i],
                    number(new ParameterPreference(stored, 2), keys[i]).floatValue(),
                    number(new ParameterPreference(stored, 0), keys[i]).floatValue(),
                    number(new ParameterPreference(stored, 1), keys[i]).longValue());
        }
        // currentGear is reset to -1 right after, so no index into the old array is kept.
        gears.gears = loaded;
        gears.currentGear = -1;
    }

    private static Number number(ParameterPreference values, String key) {
        // Each lookup creates the preference for the key and reads its number; the cast relies on
        // createPreference returning an edit-number wrapper.
        return ((Preferences$_EditNumberPreferenceWrapper) values.createPreference(key)).getNumberValue();
    }
}
