/*
 * Swaps the stored values of two rows of a ParameterListAdapter. Subclasses choose the other row
 * through findPosition. When it returns null nothing changes; otherwise both preferences exchange
 * values, the store's schedule is refreshed and the list reloads.
 */
package net.melmeza.melmeza.activity;

import android.widget.EditText;

import app.auth.BillingPreference;
import app.fuel.ParamPreference;
import net.melmeza.melmeza.system.EditButtonListener;

public abstract class ItemSwapListener extends EditButtonListener {

    public final ParameterListAdapter fragment;

    public ItemSwapListener(ParameterListAdapter adapter) {
        super(adapter);
        fragment = adapter;
    }

    /**
     * Given the clicked row's position, returns an index into the adapter's ids array for the row
     * to swap with, or null when there is none.
     */
    public abstract Integer findPosition(int pos);

    @Override
    public final void startEditing(final EditText editText) {
        final ParameterListAdapter fragment = this.fragment;

        ProfileKeyListener keyListener = (ProfileKeyListener)editText.getTag();
        int pos = keyListener.position;
        Integer curId = findPosition(pos);
        if (curId != null) {
            // The returned index is a position in the ids array, which the rows' tags also use.
            ParamPreference store = (ParamPreference)fragment.store;
            String itemSelectedName = fragment.ids[curId];
            BillingPreference curPref = store.findPreference(keyListener.profileId);
            BillingPreference selPref = store.findPreference(itemSelectedName);

            // The current value is saved first because the next line overwrites it; the second
            // preference then receives the original value.
            String swapValue = (String)curPref.getValue();
            curPref.trySetValue((String)selPref.getValue());
            selPref.trySetValue(swapValue);

            store.refreshSchedule();
            fragment.reloadItems();
        }
    }
}
