/*
 * Shows the DeviceList rows in a RecyclerView, each inflated from the platform's two-line list
 * item. Binding reads each row's flag bits: selected rows get a highlight background, unselectable
 * rows get gray text, and header rows show a fixed "none" label and a dash instead of the item's
 * label and detail. The row model is stored as the view's tag, where DeviceViewHolder reads it on
 * long press, and a pending fade-in plays once per row.
 */
package net.melmeza.melmeza.bluetooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.gesture.AnimatorCallbackListener;
import net.melmeza.melmeza.R;
import app.profile.KeyedValue;
import app.ui.util.UiUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists the paired Bluetooth devices.
 */
public final class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * Both fragment fields hold the same dialog that is passed to the constructor.
     */
    public final DeviceSelectDialogBase settingsFragment;

    public final DeviceSelectDialogBase dialogFragment;

    public final DeviceList items;
    public final LayoutInflater inflater;

    public DeviceListAdapter(final DeviceSelectDialogBase fragment, final List<PairedDevice> bondedDevices, final String currentDeviceId, final boolean isDevelopmentMode) {
        super();

        this.dialogFragment = fragment;
        this.settingsFragment = fragment;

        this.inflater = LayoutInflater.from(fragment.getContext());

        // The list is built last because DeviceList and each DeviceListItem read settingsFragment
        // from this adapter, so that field must already be set.
        final DeviceList list = new DeviceList(this, bondedDevices, currentDeviceId, isDevelopmentMode);

        this.items = list;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DeviceViewHolder viewHolder = (DeviceViewHolder) holder;

        final DeviceList bluetoothDeviceIds = this.items;
        final DeviceListItem item = bluetoothDeviceIds.get(position);

        final ViewGroup view = (ViewGroup) viewHolder.itemView;

        final int flags = item.flags;

        // Flags are bit sets, so each test masks one bit: flags 6 (selectable plus selected) get
        // the highlight and black text.
        if ((flags & DeviceListItem.FLAG_SELECTED) == DeviceListItem.FLAG_SELECTED) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.transparent_selected));
        } else {
            UiUtils.makeClickable(view);
        }

        //store the model so the input methods have something to process
        view.setTag(item);

        //selectable entries are drawn black, the others gray
        final Context context = view.getContext();
        final int color = ContextCompat.getColor(context, (flags & DeviceListItem.FLAG_SELECTABLE) == DeviceListItem.FLAG_SELECTABLE ? android.R.color.black : R.color.android_darker_gray);

        for (int i = 0, childCount = view.getChildCount(); i < childCount; i++) {
            final View child = view.getChildAt(i);

            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }

        final KeyedValue keyedItem = item.item;

        // Header rows ignore the item's text, so the special row shows the "none" string over "-".
        view.<TextView>findViewById(android.R.id.text1)
                .setText((flags & DeviceListItem.FLAG_HEADER) == DeviceListItem.FLAG_HEADER ? this.dialogFragment.getString(R.string.none) : keyedItem.label()
                );

        view.<TextView>findViewById(android.R.id.text2)
                .setText((flags & DeviceListItem.FLAG_HEADER) == DeviceListItem.FLAG_HEADER ? "-" : keyedItem.detail()
                );

        final DeviceListItem modelItem = bluetoothDeviceIds.get(position);

        //animations
        if (modelItem.animatePending) {
            // Clearing the flag before animating keeps a later rebind of the same row from
            // restarting the 1500 ms fade from transparent.
            modelItem.animatePending = false;

            viewHolder.itemView.setAlpha(0.0F);

            viewHolder.itemView.animate()
                    .alpha(1.0F)
                    .setDuration(1500L)
                    .setListener(new AnimatorCallbackListener(3, this, viewHolder.itemView))
                    .start();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new DeviceViewHolder(this, this.inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
