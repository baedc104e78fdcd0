/*
 * Lets a setting's dialog open outside a preference screen. The constructor builds the widget from
 * the wrapper and wraps any existing change listener together with the caller's. showDialog picks
 * a list or text dialog, loads the stored value into the widget, adds this fragment to the
 * activity's fragment manager and makes it the dialog's target. The dialog then finds its widget
 * through findPreference.
 */
package net.melmeza.melmeza.preferences;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.DialogPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.auth.BillingPreference;
import net.melmeza.melmeza.R;
import app.profile.ReportCallback;

public final class DialogPreferenceHost extends Fragment implements DialogPreference.TargetFragment {
    public final BillingPreference wrapper;
    public final Preference preference;

    public DialogPreferenceHost(BillingPreference wrapper, Preference.OnPreferenceChangeListener callback) {
        this.wrapper = wrapper;
        preference = wrapper.createPreference();
        Preference.OnPreferenceChangeListener previousListener = preference.getOnPreferenceChangeListener();
        // One listener now carries both the previous listener and the caller's callback.
        preference.setOnPreferenceChangeListener(new ReportCallback(this, previousListener, callback, 9));
        // Kept across a configuration change, so a recreated dialog still finds its preference.
        setRetainInstance(true);
    }

    @Override
    public final Preference findPreference(@NonNull CharSequence key) {
        // Ignores the key: the dialogs here are given an empty key, and this host holds a single
        // preference.
        return preference;
    }

    public final void showDialog(@NonNull FragmentActivity activity) {
        Preference pref = this.preference;
        PreferenceDialogFragmentCompat dialog;
        if (preference instanceof ListPreference listpref) {
            dialog = new ListPreferenceDialogFragmentCompat();
            Bundle listArgs = new Bundle(1);
            // The dialog looks up its preference by this key through its target fragment; any
            // value works because findPreference ignores it.
            listArgs.putString("key", "");
            dialog.setArguments(listArgs);
            // The widget is reloaded from storage each time, so the dialog opens on the saved
            // value.
            listpref.setValue((String) wrapper.getValue());
        } else {
            if (!(pref instanceof Preferences$_EditTextPreferenceWrapper._Preference)) {
                // Only list and edit-text widgets are handled; any other widget type throws.
                throw new IllegalStateException("not implemented");
            }

            Preferences$_EditTextPreferenceWrapper._Preference editPref = (Preferences$_EditTextPreferenceWrapper._Preference) pref;
            dialog = new EditTextPreferenceDialogFragmentCompat();
            Bundle editArgs = new Bundle(1);
            editArgs.putString("key", "");
            dialog.setArguments(editArgs);
            editPref.setText((String) wrapper.getValue());
            editPref.setDialogLayoutResource(R.layout.preference_dialog_edittext);
        }

        dialog.getLifecycle().addObserver(new Preferences$DialogPreferenceWrapper$1(this));
        // The target fragment is where the dialog calls findPreference to get its widget.
        dialog.setTargetFragment(this, 0);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The host joins the same fragment manager before the dialog shows, so the target is
        // attached there. commit() throws if state was already saved.
        fragmentManager.beginTransaction().add(this, "_DialogPreference").commit();
        dialog.show(fragmentManager, "PreferenceDialogFragmentCompat");
        if (pref instanceof Preferences$_EditTextPreferenceWrapper._Preference) {
            Preferences$_EditTextPreferenceWrapper._Preference editTextPref = (Preferences$_EditTextPreferenceWrapper._Preference) pref;
            // Forces the show transaction to run now, so the dialog exists before its buttons get
            // listeners.
            fragmentManager.executePendingTransactions();
            editTextPref.attachButtonListeners(dialog);
        }
    }
}
