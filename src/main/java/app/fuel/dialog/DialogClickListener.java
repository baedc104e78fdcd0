/*
 * One click listener serves several screens, dispatched on kind, with target and extra cast to
 * whatever that kind expects. Kind 0 opens refuel preferences for the fuel dialog's current tank,
 * and 1 swaps the account info dialog for the account dialog. Kinds 2 and 3 keep a SelectableParam
 * array and a tri-state check-all box in step, one in each direction. Any other kind opens a
 * fragment class named in an item list's arguments. A kind paired with the wrong objects fails
 * with ClassCastException at its first cast.
 */
package app.fuel.dialog;

import app.maps.loader.MapsHelper;

import app.auth.AccountInfoDialog;
import app.auth.AuthFlowFragment;

import app.export.ui.SelectableParam;

import app.log.MultiAdapter;

import app.profile.RefuelPreference;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import java.util.Objects;

import net.melmeza.melmeza.activity.AbstractItemListBase;
import net.melmeza.melmeza.preferences.DialogPreferenceHost;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Selects the branch; the constructor does not check that target and extra suit it.
     */
    public final int kind;

    public final Object target;
    public final Object extra;

    public DialogClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                FuelDialog _obd = (FuelDialog) target;
                // Without a selected tank the click does nothing and the popup stays open.
                if (_obd.tanks != null) {
                    ((PopupWindow) extra).dismiss();
                    Context ctx = _obd.requireContext();
                    String tankName = (String) _obd.tanks.first;
                    RefuelPreference preferences = new RefuelPreference(ctx, tankName);
                    (new DialogPreferenceHost(preferences, null)).showDialog(_obd.requireActivity());
                }
            break;
            }
            case 1: {
                AccountInfoDialog accountInfo = (AccountInfoDialog) target;
                MapsHelper.showAccountDialog((AuthFlowFragment) extra);
                accountInfo.dismiss();
                break;
            }
            case 2: {
                // A null v skips the write-back and only recomputes the check-all state. Otherwise
                // the clicked checkbox first stores its state in the SelectableParam kept as its
                // tag.
                if (v != null) {
                    SelectableParam dataTag = (SelectableParam) v.getTag();
                    CheckBox checkBox = (CheckBox) v;
                    dataTag.selected = checkBox.isChecked();
                }

                SelectableParam[] list = (SelectableParam[]) target;
                // The first flag ends true only if every param is selected (AND), the second if at
                // least one is (OR). An empty array leaves true and false, so the box shows
                // checked.
                boolean checkIgnored_1 = true, checkIgnored_2 = false;

                for (SelectableParam param : list) {
                    boolean item = param.selected;
                    checkIgnored_1 &= item;
                    checkIgnored_2 |= item;
                }

                // All selected gives TRUE and some gives null, the indeterminate state, while none
                // gives FALSE. For example, 2 of 3 selected yields null.
                Boolean result;
                if (checkIgnored_1) {
                    result = Boolean.TRUE;
                } else if (checkIgnored_2) {
                    result = null;
                } else {
                    result = Boolean.FALSE;
                }
                IndeterminateCheckBox checkAll = (IndeterminateCheckBox) extra;
                checkAll.setState(result);
                break;
            }
            case 3: {
                MultiAdapter adapter = (MultiAdapter) target;
                // The check-all box's new checked state is pushed down to every param.
                boolean oldValue, newValue = ((IndeterminateCheckBox) v).isChecked();
                SelectableParam[] set = (SelectableParam[]) extra;
                // Records whether any flag actually flipped, so the adapter is only refreshed when
                // something changed.
                boolean valueChanged = false;

                for (SelectableParam param : set) {
                    oldValue = param.selected;
                    if (oldValue != newValue) {
                        param.selected = newValue;
                        valueChanged = true;
                    }
                }

                if (valueChanged)
                    adapter.notifyDataSetChanged();
                break;
            }
            default: {
                AbstractItemListBase ablp = (AbstractItemListBase) target;
                Bundle args = ablp.buildFragmentArgs();
                Fragment fragment = (Fragment) extra;
                FragmentActivity activity = fragment.requireActivity();

                // The fragment class travels in the arguments under "class"; a missing entry fails
                // here before anything opens.
                Class clazz = (Class) args.getSerializable("class");
                Objects.requireNonNull(clazz);
                com.bumptech.glide.c_2.o(activity, clazz, args, null, false);
                break;
            }
        }
    }
}
