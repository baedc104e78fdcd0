package app.export.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for a list row
 */
public final class RowViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to ItemHolder. The row view is passed through as is.
     */
    public RowViewHolder(View root) {
        super(root);
    }
}
