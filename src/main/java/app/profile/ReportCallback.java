package app.profile;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import app.purchase.PurchaseHelper;

/**
 * One class serves several callback roles; kind picks the role and first to third are cast to
 * what it needs. Kind 6: an acknowledged purchase (third) is recorded in the PurchaseHelper
 * (second) with the answer's code and taken off its waiting list. Kind 9: the change listener of a
 * DialogPreferenceHost's preference (first): the preference's own listener (second, may be null)
 * may refuse; else the value (a list or text preference's String) is stored under the preference's
 * key and the caller's listener (third) is told. Kind 0: the change listener of a car parameter list (CarParameterPreference): it accepts
 * every choice, which the list then stores.
 */
public final class ReportCallback implements AcknowledgePurchaseResponseListener,
        Preference.OnPreferenceChangeListener {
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
        PurchaseHelper helper = (PurchaseHelper) this.second;
        Purchase purchase = (Purchase) this.third;
        helper.recordPurchaseState(purchase, result.getResponseCode());
        helper.removePurchase(purchase);
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.kind) {
            case 9: {
                Preference.OnPreferenceChangeListener own = (Preference.OnPreferenceChangeListener) this.second;
                if (own != null && !own.onPreferenceChange(preference, newValue)) {
                    return false;
                }
                // The host's preference is in no screen, so it cannot store the value itself.
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit()
                        .putString(preference.getKey(), (String) newValue).apply();
                return ((Preference.OnPreferenceChangeListener) this.third).onPreferenceChange(preference, newValue);
            }
            default:
                return true;
        }
    }
}
