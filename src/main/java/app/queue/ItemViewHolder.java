package app.queue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A distinct holder type lets ItemAdapter cast each holder back to its own rows.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
  public ItemViewHolder(View view) {
    super(view);
  }
}
