/*
 * Shows an editable list of named items kept in a ParamStoreApi and keeps the rows, the ids/names
 * arrays and the store in step. The constructor registers the list as fragment-result listener
 * under its request key and ends with reloadItems, which fills ids and names from the store and
 * toggles the empty view. bindGroup hands each row's id to the subclass's bindItem, and edited
 * text comes back through validate, which writes renames to the store. A result bundle holding
 * "newItemName" adds an item and reloads, while ConfirmRenameListener builds its prompt from
 * messageResId and getItemDescription.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import java.util.Objects;
import java.util.Set;

import app.fuel.dialog.DialogClickListener;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.RecyclableItemList;
import net.melmeza.melmeza.system.SavedKeyListener;
import prefs.ParamStoreApi;

/**
 * Base for editable settings lists backed by an item store (ParamStoreApi). ids and names are parallel arrays that
 * are always replaced together.
 */
public abstract class AbstractItemListBase extends RecyclableItemList implements FragmentResultListener {

    public final Fragment fragment;
    public final int messageResId;

    public final String requestKey;
    public final int createHintResId;
    public final View emptyView;
    public final ConfirmRenameListener editListener;

    public final Integer extraViewResId;
    public final int titleResId;

    public final ParamStoreApi store;

    public String[] ids = new String[0];
    public String[] names = new String[0];

    public abstract void bindItem(final ViewGroup root, final String deviceId);

    public AbstractItemListBase(final Fragment fragment, final View rootView,
                          final ParamStoreApi store, final int iconResId, final int titleResId,
                          final int hintResId, final int messageResId,
                          final int layoutResId, Integer extraViewResId, String requestKey) {
        super(fragment, rootView.findViewById(R.id.listView), layoutResId);
        this.editListener = new ConfirmRenameListener(this);

        this.store = store;
        this.titleResId = iconResId;
        this.messageResId = messageResId;
        this.createHintResId = hintResId;
        this.extraViewResId = extraViewResId;

        this.fragment = fragment;

        // A null key falls back to a fixed key; whichever key is chosen is the one
        // createResultBundle later puts into argument bundles.
        if (requestKey == null) requestKey = "fragmentResultRequestKey";

        this.requestKey = requestKey;
        fragment.getParentFragmentManager().setFragmentResultListener(requestKey, fragment, this);

        rootView.findViewById(R.id.title).setOnClickListener(new DialogClickListener(4, this, fragment));

        final TextView titleView = rootView.findViewById(R.id.titleText);
        titleView.setText(titleResId);
        titleView.setSelected(true);

        this.emptyView = rootView.findViewById(R.id.emptyView);
        // Runs last so emptyView is already assigned when reloadItems sets its visibility; a
        // subclass's own fields are not yet assigned at this point, so an overridden loadItems
        // must not rely on them.
        this.reloadItems();
    }

    @Override
    public final void bindGroup(final ViewGroup root, final int position) {
        // Every row shares the one editListener, which tells rows apart through the
        // ProfileKeyListener tag on the row's EditText rather than through position.
        root.findViewById(R.id.configure).setOnClickListener(editListener);
        this.bindItem(root, this.ids[position]);
    }

    @Override
    public void bindText(final EditText editText, final int position) {
        editText.setText(this.names[position]);
    }

    @Override
    public final SavedKeyListener createTag(final KeyListener keyListener, final int index) {
        // The tag carries the row's id; validate and ConfirmRenameListener both cast the EditText
        // tag to this type to read it.
        return new ProfileKeyListener(keyListener, this.ids[index], index);
    }

    @Override
    public final int getCount() {
        return this.ids.length;
    }

    @Override
    public boolean validate(final EditText editText, final String newName) {
        String deviceId = ((ProfileKeyListener) editText.getTag()).profileId;
        String[] devices = this.ids;
        final int size = devices.length;

        // Finds the id in ids instead of trusting the tag's position, so a row bound before a
        // reload still maps to its item.
        int i = 0;
        while (i < size && !devices[i].equals(deviceId)) i++;

        // An id no longer present (i reached size) or an unchanged name writes nothing; otherwise
        // names and the store are updated together, e.g. renaming id "7" from "X" to "Y" sets
        // names[i] and calls store.setAt("7", "Y").
        if (!(i == size || newName.equals(this.names[i]))){
            this.names[i] = newName;
            this.store.setAt(deviceId, newName);
        }
        // Returns true in every case, so no name is rejected here.
        return true;
    }

    /**
     * No extra text by default; ConfirmRenameListener appends any non-null result below its
     * prompt.
     */
    public String getItemDescription(final Context ctx, final String item) {
        return null;
    }

    /**
     * Used when a new item's name is blank; DashTripMonProfileList replaces it with a generated
     * letter name.
     */
    public String getDefaultName() {
        return fragment.getString(titleResId);
    }

    /**
     * Starts every argument bundle with the key registered in the constructor.
     */
    public Bundle createResultBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("requestKey", requestKey);
        return bundle;
    }

    public final void reloadItems() {
        ParamStoreApi pref = this.store;
        final String[] items = loadItems(pref);

        // A null index set gives empty arrays rather than null, so getCount and the row binders
        // never see null.
        if (items == null) {
            ids = new String[0];
            names = new String[0];
        } else {
            ids = items;
            names = pref.describeParams(items);
        }

        this.adapter.notifyDataSetChanged();
        // The empty view shows only when there are no ids, e.g. after a null or empty index set.
        int visible = ids.length == 0 ? View.VISIBLE : View.GONE;
        this.emptyView.setVisibility(visible);
    }

    @Override
    public void onFragmentResult(final String key, final Bundle args) {
        // Results without "newItemName" are ignored; requireNonNull throws if the key maps to
        // null.
        if (args.containsKey("newItemName")) {
            String candidate = Objects.requireNonNull(args.getString("newItemName"));

            String finalName = candidate;
            int candidateLen = candidate.length();

            // Scans by code point for the first non-whitespace character; the name is stored
            // untrimmed, so " A" is added as " A", while "" or "   " leaves offset at the length.
            int offset = 0;
            while (offset < candidateLen) {
                int codePoint = candidate.codePointAt(offset);
                if (!Character.isWhitespace(codePoint)) {
                    finalName = candidate;
                    break;
                }
                offset += Character.charCount(codePoint);
            }

            // A blank name falls back to the default name.
            if (offset >= candidateLen) {
                finalName = this.getDefaultName();
            }

            // add is followed by reloadItems because ids and names are only refreshed from the
            // store, never appended locally.
            this.store.add(finalName);
            this.reloadItems();
        }
    }

    public Bundle buildFragmentArgs() {
        final Bundle args = this.createResultBundle();
        args.putInt("createHintResId", this.createHintResId);

        // extraView is put only when a layout id was given, so its absence means no extra view.
        final Integer extraLayoutId = this.extraViewResId;
        if (extraLayoutId != null) {
            args.putInt("extraView", extraLayoutId);
        }

        args.putSerializable("class", SettingsActivity.RecyclableItemFragment.NewItemNameDialogFragment.class);

        return args;
    }

    /**
     * Turns the store's index set into the ids array in the set's iteration order; null passes
     * through for reloadItems to handle.
     */
    public String[] loadItems(final ParamStoreApi store) {
        final Set<String> items = store.getIndices();
        return items == null ? null : items.toArray(new String[0]);
    }
}
