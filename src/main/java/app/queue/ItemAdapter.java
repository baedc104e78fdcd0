package app.queue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import compat.ColorCompat;

import java.util.ArrayList;

import recycler.RowAdapter;
import recycler.SwipeView;

public final class ItemAdapter extends RowAdapter {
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
  public final void bindHolder(@NonNull SwipeView holder, int position) {
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    SeekBarPreferenceItem item = (SeekBarPreferenceItem) this.items.get(position);
    View view = itemHolder.itemView;
    SeekBarPreferenceItem.bindView(item, view);
    int color;
    // Odd and even positions get different colour resources, so adjacent rows alternate.
    if ((position & 1) == 1) {
      color = 2131100463;
    } else {
      color = 2131100462;
    }

    view.setBackgroundColor(ColorCompat.getColor(view.getContext(), color));
  }

  @Override
  public final SwipeView createHolder(@NonNull ViewGroup parent, int viewType) {
    View view = this.inflater.inflate(2131558459, parent, false);
    SwipeView holder = new ItemViewHolder(view);
    // The holder is kept out of the recycled pool, so it stays tied to the row it bound.
    holder.setRecyclable(false);
    return holder;
  }

  @Override
  public final void recycleHolder(@NonNull SwipeView holder) {
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    ArrayList items = this.items;
    RecyclerView recyclerView = itemHolder.owner;
    SeekBarPreferenceItem item =
        (SeekBarPreferenceItem) items.get(recyclerView == null ? -1 : recyclerView.F(itemHolder));
    // With these cleared, setValueText only stores the value and no longer touches the detached
    // row.
    item.itemView = null;
    item.valueView = null;
    item.seekHelper.seekBar = null;
  }
}
