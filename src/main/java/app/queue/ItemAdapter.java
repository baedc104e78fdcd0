/*
 * A RecyclerView adapter that shows SeekBarPreferenceItem rows from its items list, with one
 * non-recyclable ItemViewHolder per row. Binding passes the row view to
 * SeekBarPreferenceItem.bindView and picks a background color from whether the position is odd or
 * even. When a holder is recycled, the item's references to that row's views are cleared.
 */
package app.queue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;


public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * A raw list, but binding casts every element to SeekBarPreferenceItem, so any other type fails
   * with ClassCastException.
   */
  @NonNull public final ArrayList items;
  @NonNull public final LayoutInflater inflater;

  public ItemAdapter(@NonNull LayoutInflater inflater) {
    this.items = new ArrayList();
    this.inflater = inflater;
  }

  @Override
  public final int getItemCount() {
    return this.items.size();
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    SeekBarPreferenceItem item = (SeekBarPreferenceItem) this.items.get(position);
    View view = itemHolder.itemView;
    SeekBarPreferenceItem.bindView(item, view);
    int color;
    // Odd positions get one color resource and even positions the other, which stripes the rows.
    if ((position & 1) == 1) {
      color = 2131100463;
    } else {
      color = 2131100462;
    }

    view.setBackgroundColor(ContextCompat.getColor(view.getContext(), color));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = this.inflater.inflate(2131558459, parent, false);
    RecyclerView.ViewHolder holder = new ItemViewHolder(view);
    // With recycling off, a holder's view is not rebound to another item.
    holder.setIsRecyclable(false);
    return holder;
  }

  @Override
  public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    ArrayList items = this.items;
    SeekBarPreferenceItem item =
        (SeekBarPreferenceItem) items.get(itemHolder.getAbsoluteAdapterPosition());
    item.itemView = null;
    item.valueView = null;
    item.seekHelper.seekBar = null;
  }
}
