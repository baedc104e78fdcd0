/*
 * Handles both YesNoDialog buttons: mode 0 is the negative button and any other mode is the
 * positive one. Results go through the parent FragmentManager under the requestKey argument when
 * it is present, otherwise under the required action argument. In the action case the stored
 * result and its listener are cleared right after, so each action-based prompt answers at most
 * once.
 */
package net.melmeza.melmeza.gui;

import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final YesNoDialog owner;

    public DialogClickListener(final YesNoDialog owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface obj, final int n) {
        switch (mode) {
            case 0: {
                final Fragment fragment = owner;
                final BaseBundle args = fragment.requireArguments();
                // A negative press with a requestKey sends nothing. With only an action, it
                // removes the result and listener without delivering, so the caller's listener
                // never fires.
                if (args.getString("requestKey") == null) {
                    final String action = args.getString("action");
                    Objects.requireNonNull(action);
                    final FragmentManager fm = fragment.getParentFragmentManager();
                    fm.clearFragmentResult(action);
                    fm.clearFragmentResultListener(action);
                }
                obj.dismiss();
                break;
            }

            default: {
                final Fragment fragment = owner;
                final Bundle args = fragment.requireArguments();
                final String requestKey = args.getString("requestKey");
                boolean isAutoClear = false;
                String action;
                if (requestKey == null) {
                    action = args.getString("action");
                    Objects.requireNonNull(action);
                    isAutoClear = true;
                    // This writes into the fragment's own argument bundle, which is then sent as
                    // the result, so the listener sees confirmed set to true.
                    args.putBoolean("confirmed", true);
                } else {
                    action = requestKey;
                }

                final FragmentManager fm = fragment.getParentFragmentManager();
                // setFragmentResult delivers at once to a started listener and otherwise stores
                // the result. In the action case, the clear that follows drops a result that was
                // not yet delivered.
                fm.setFragmentResult(action, args);
                if (isAutoClear) {
                    fm.clearFragmentResult(action);
                    fm.clearFragmentResultListener(action);
                }
                return;
            }
        }
    }
}
