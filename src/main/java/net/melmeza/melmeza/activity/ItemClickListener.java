package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import net.melmeza.melmeza.system.EditButtonListener;

/**
 * A click listener that opens the edit dialog of an existing item
 */
public final class ItemClickListener extends EditButtonListener {

    public final ParameterListBase listBase;

    public ItemClickListener(final ParameterListBase fragment) {
        super(fragment);
        listBase = fragment;
    }

    @Override
    public final void startEditing(final EditText editText) {
        final ParameterListBase fragment = this.listBase;

        ProfileKeyListener keyListener = (ProfileKeyListener)editText.getTag();
        final String profileId = keyListener.profileId;
        final String json = fragment.loadJson(profileId);

        // Pass the data to the dialog in a bundle and create the dialog
        final Bundle args = fragment.createResultBundle();
        args.putInt("position", keyListener.position);
        args.putString("jsonId", profileId);
        // Both keys hold the same JSON. The dialog rewrites "jsonStr" and keeps "_jsonStr" as the
        // original for the change check in ParameterListBase.
        args.putString("jsonStr", json);
        args.putString("_jsonStr", json);

        // requireNonNull throws if buildFragmentArgs set no "class".
        final Class dialogClass = (Class)fragment.buildFragmentArgs().getSerializable("class");
        // Open the dialog class chosen by the list
        final FragmentActivity activity = fragment.fragment.requireActivity();
        com.bumptech.glide.c_2.o(activity, Objects.requireNonNull(dialogClass),
            args, null, false);
    }
}
