package app.queue;

import android.view.View;

import recycler.SwipeView;

/**
 * A distinct holder type lets ItemAdapter cast each SwipeView back to its own rows.
 */
public final class ItemViewHolder extends SwipeView {
  public ItemViewHolder(View view) {
    super(view);
  }
}
