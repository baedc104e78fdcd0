package app.export.ui;

import android.view.View;

import app.list.ItemHolder;

/**
 * View holder for a list row
 */
public final class RowViewHolder extends ItemHolder {

    /**
     * Adds nothing to ItemHolder. The row view is passed through as is.
     */
    public RowViewHolder(View root) {
        super(root);
    }
}
