/*
 * Base wrapper for edit-text preferences: bindPreference installs a summary provider and then runs
 * the shared setup. Its _Preference mirrors its title into the dialog title and binds itself as
 * the EditText listener. On click, after the dialog is shown, it finds the
 * EditTextPreferenceDialogFragmentCompat in the parent fragment manager and replaces the positive
 * button handler, so that onDialogConfirm decides whether input is accepted.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.preferences.dialog.ClickHandler;
import app.fuel.dialog.GenericClickListener;
import net.melmeza.melmeza.activity.PreferenceDispatcher;

import java.util.Arrays;
import java.util.List;

public abstract class Preferences$_EditTextPreferenceWrapper extends StringPreferenceBase
{ 
    public Preferences$_EditTextPreferenceWrapper(Context context, String str, String str2, Class<_Preference> cls) {
        super(context, str, str2, (Class) cls);
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        bindPreference((_Preference) preference);
    }

    /**
     * Overridable; the numeric subclass returns a different provider here.
     */
    public Preference.SummaryProvider createSummaryProvider() {
        return new PreferenceDispatcher(20);
    }

    public void bindPreference(_Preference minimalValueEditTextPreference) {
        // The provider is set before the base setup runs on the same preference.
        minimalValueEditTextPreference.setSummaryProvider(createSummaryProvider());
        super.onPreferenceCreated(minimalValueEditTextPreference);
    }

    public Preferences$_EditTextPreferenceWrapper(Context context, int i, String str, Class<_Preference> cls) {
        super(context, i, str, (Class) cls);
    }

    public static class _Preference extends EditTextPreference implements EditTextPreference.OnBindEditTextListener
    { 
        public _Preference(Context context) {
            super(context);
            // Registering itself means onBindEditText runs each time the dialog binds its
            // EditText.
            setOnBindEditTextListener(this);
        }

        @Override
        public final void setTitle(int i) {
            super.setTitle(i);
            // Also makes the text the dialog title.
            setDialogTitle(getContext().getString(i));
        }

        @Override
        public final void setTitle(CharSequence str) {
            super.setTitle(str);
            setDialogTitle(str);
        }

        /**
         * Default confirmation forwards a positive-button click (-1 is
         * DialogInterface.BUTTON_POSITIVE) to the dialog fragment, which must implement
         * DialogInterface.OnClickListener, and always allows closing.
         */
        public boolean onDialogConfirm(Fragment fragment, AlertDialog dialog) {
            ((DialogInterface.OnClickListener) fragment).onClick(dialog, -1);
            return true;
        }

        // Replaces the dialog's button handlers so input can be checked before the dialog closes.
        public final void attachButtonListeners(PreferenceDialogFragmentCompat dialogFragment) {
            AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
            // The new positive handler receives this preference, the dialog fragment and the
            // dialog, so confirmation can go through onDialogConfirm.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new GenericClickListener(this, dialogFragment, dialog, 9));
            // The negative button's handler is replaced only on API levels below 30.
            if (Build.VERSION.SDK_INT < 30) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ClickHandler(dialog, 26));
            }
        }

        @Override
        public void onBindEditText(EditText editText) {
            editText.setSelectAllOnFocus(true);
        }

        @Override
        public final void onClick() {
            // super.onClick asks the display listener to show the dialog fragment; the search
            // below relies on that having happened.
            super.onClick();
            Fragment fragment = (Fragment) getPreferenceManager().getOnDisplayPreferenceDialogListener();
            // With no dialog listener, no listeners are attached.
            if (fragment != null) {
                FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                // Runs the queued transaction now, so the newly shown dialog fragment is already
                // in getFragments.
                parentFragmentManager.executePendingTransactions();
                List<Fragment> fragments = parentFragmentManager.getFragments();
                // The first matching dialog fragment gets the listeners; any later ones are
                // ignored.
                for (Fragment next : fragments) {
                    if (next instanceof EditTextPreferenceDialogFragmentCompat) {
                        attachButtonListeners((EditTextPreferenceDialogFragmentCompat) next);
                        return;
                    }
                }
                // Reached only when a display listener exists but no edit-text dialog fragment was
                // found; the message lists the fragments that were present.
                throw new RuntimeException("\"" + EditTextPreferenceDialogFragmentCompat.class.getName() + "\" fragment instance not found in fragment list = " + Arrays.toString(fragments.toArray()));
            }
        }
    }
}
