/*
 * Wires each picker row to input. A short click goes to a ClickHandler. A long press on a
 * selectable row hands the row's item to the dialog's presenter, and takes the fuller selection
 * path when the host is MainActivity.
 */
package net.melmeza.melmeza.bluetooth;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.preferences.dialog.ClickHandler;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import tasks.Callback;
import app.ui.util.AppUtils;
import androidx.recyclerview.widget.RecyclerView;

public final class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    public final DeviceListAdapter adapter;

    public DeviceViewHolder(final DeviceListAdapter adapter, final View view) {
        super(view);

        this.adapter = adapter;

        view.setOnLongClickListener(this);
        view.setOnClickListener(new ClickHandler(adapter, 19));
    }

    @Override
    public final boolean onLongClick(final View v) {
        // The tag is the DeviceListItem that DeviceListAdapter stored while binding this view.
        final DeviceListItem item = (DeviceListItem) v.getTag();

        if ((item.flags & DeviceListItem.FLAG_SELECTABLE) == DeviceListItem.FLAG_SELECTABLE) {
            final Handler handler = AppUtils.mainHandler;
            // The callback is posted 100 ms later on the main handler, so it runs only after this
            // method has returned.
            handler.postDelayed(new Callback(this.adapter.settingsFragment, 5), 100L);

            final DeviceSelectDialogBase dialog = this.adapter.settingsFragment;
            final FragmentActivity activity = dialog.getActivity();

            if (activity instanceof MainActivity) {
                BaseDeviceDialog.handleSelection((MainActivity) activity, (BluetoothDeviceId) item.item, dialog.presenter, dialog.protocol);
            } else if (activity instanceof SettingsActivity) {
                //in the settings only the selected device is stored
                dialog.presenter.accepts(item.item.toString());
            }
        }
        // Returning true consumes the long press, even on unselectable rows, so no click follows
        // it.
        return true;
    }
}
