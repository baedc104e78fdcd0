/*
 * Wraps an EditText's key listener together with the row's item id and position, so it can serve
 * as the EditText tag from which AbstractItemListBase.validate and ConfirmRenameListener read
 * profileId.
 */
package net.melmeza.melmeza.activity;

import android.text.method.KeyListener;

import net.melmeza.melmeza.system.SavedKeyListener;

public final class ProfileKeyListener extends SavedKeyListener {

    public final String profileId;
    public final int position;

    public ProfileKeyListener(final KeyListener keyListener,
                        final String profileId, final int position) {
        super(keyListener);
        this.position = position;
        this.profileId = profileId;
    }
}
