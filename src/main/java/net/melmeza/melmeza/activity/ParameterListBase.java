package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import net.melmeza.melmeza.R;
import prefs.ParamStoreApi;

public abstract class ParameterListBase extends AbstractItemListBase {

    /** A click listener that opens the edit dialog of an item */
    public final ItemClickListener itemClickListener;

    public ParameterListBase(
        final Fragment fragment,
        final View placeHolder,
        final ParamStoreApi store,
        final int addDialogTitleId,
        final int removeDialogTitleId,
        final String requestId
    ) {
        super(fragment, placeHolder, store, 0, addDialogTitleId,
            0, removeDialogTitleId, R.layout.detail_list_item, null, requestId);
        itemClickListener = new ItemClickListener(this);
    }
    public abstract String loadJson(String key);

    @Override
    public final Bundle createResultBundle() {
        final Bundle args = super.createResultBundle();
        // FilterEditFragment hides the logical operator picker when this is false.
        args.putBoolean("hasItems", ids.length > 0);
        return args;
    }

    @Override
    public final void onFragmentResult(final String requestId, final Bundle result) {
        super.onFragmentResult(requestId, result);

        // When both the new and the original JSON are present an existing item was edited,
        // when only the new one is present an item was added.
        final String json = result.getString("jsonStr");
        final String currentJson = result.getString("_jsonStr");
        final ParamStoreApi store = this.store;
        // An edit that leaves the JSON unchanged writes nothing. A result without "jsonStr" is
        // ignored.
        if (json != null && currentJson != null) {
            if (!json.equals(currentJson)) {
                // Replace the existing value with the updated one
                store.setAt(Objects.requireNonNull(result.getString("jsonId")), json);
                // Reload the list to show the updated item
                reloadItems();
            }
        } else if (json != null) {
            // Add the new item
            store.add(json);
            // Reload the list to show the new item
            reloadItems();
        }
    }
}
