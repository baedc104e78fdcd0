package net.melmeza.melmeza.gui;

import android.app.AlertDialog;
import android.app.Dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

/**
 * Base for dialogs built from one cached AlertDialog.Builder. Subclasses extend createBuilder by
 * calling super and adding to its result.
 */
public abstract class BaseDialog extends DialogFragment {

    public AlertDialog.Builder builder;
    public boolean dismissed;

    @Override
    public void dismiss() {
        // The instance is flagged before dismissal, so tryShowDialog treats a same-tag dialog in
        // this state as absent.
        this.dismissed = true;
        this.dismissAllowingStateLoss();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        return this.createBuilder().create();
    }

    public AlertDialog.Builder createBuilder() {
        // The builder is created once per fragment, and later calls return that same object.
        if (this.builder == null) {
            this.builder = new AlertDialog.Builder(this.requireActivity());
        }
        return this.builder;
    }

    /**
     * Attempts to show a fragment safely.
     *
     * @param activity     The activity containing the {@link FragmentManager}.
     * @param tag          The tag for the fragment.
     * @param forceReplace Whether to force a new fragment even when there's one of the same type.
     */
    public final boolean showDialogSafely(final FragmentActivity activity, final String tag, final boolean forceReplace) {
        try {
            // Returns false when the activity is finishing or showing throws, and true when shown
            // or deferred.
            if (!activity.isFinishing()) {
                if (!this.tryShowDialog(activity, tag, forceReplace)) {
                    // If the lifecycle is not yet CREATED, the show is retried later on the main
                    // thread.
                    AppUtils.runOnMainThread(new ShowDialogTask(this, activity, tag, forceReplace));
                }
                return true;
            }
        } catch (final Exception ex) {
            AppUtils.logException(ex);
            UiUtils.toastResource(2131952390, true);
            ex.getMessage();
        }
        return false;
    }

    /**
     * Tries to show a fragment. If the activity was already stopped, returns false.
     *
     * @param activity     The activity containing the {@link FragmentManager}.
     * @param tag          The tag for the fragment.
     * @param forceReplace Whether to force a new fragment even when there's one of the same type.
     * @return Whether the fragment was shown.
     */
    public final boolean tryShowDialog(final FragmentActivity activity, final String tag, final boolean forceReplace) {
        // A show is attempted only once the activity lifecycle is at least CREATED.
        final boolean hasState = activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.CREATED) >= 0;
        if (hasState) {
            final FragmentManager mgr = activity.getSupportFragmentManager();
            FragmentTransaction tx = null;
            final BaseDialog existingDialog = (BaseDialog)mgr.findFragmentByTag(tag);
            // A live dialog with the same tag blocks the show unless forceReplace is set. In that
            // case it is handled in the same transaction that adds this one.
            if (existingDialog != null && !existingDialog.dismissed) {
                if (!forceReplace) {
                    // True even though nothing new was added, so callers do not retry.
                    return true;
                }
                tx = mgr.beginTransaction();
                tx.remove(existingDialog);
            }
            if (tx == null) {
                tx = mgr.beginTransaction();
            }
            tx.add(this, tag);
            tx.commitAllowingStateLoss();
        }
        return hasState;
    }
}
