/*
 * Handles the datalog screen's buttons, one instance per button with the action fixed at
 * construction. holder.tertiary is the DatalogActivity, holder.primary a view and holder.secondary
 * an optional nested ViewHolderAdapter whose secondary and primary hold a SampleBufferPrimary and
 * a SampleBufferSecondary. Actions 1 and 2 create that nested holder on demand and switch it to
 * one buffer class, 3 resets and drops it, 0 also removes the root view from its parent, and any
 * other value starts saving the log. Every action except 0 does nothing while the activity is
 * loading.
 */
package net.melmeza.melmeza.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import java.util.Date;

import app.core.LogLocation;
import app.export.ui.FileNameDialogFragment;
import app.ui.holder.ViewHolderAdapter;
import app.listeners.DispatchingCallback;
import app.main.AdapterType;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gauge.GaugeBuilder;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

public final class DatalogActionClickListener implements View.OnClickListener {

    public final ViewHolderAdapter holder;
    public final int action;

    public DatalogActionClickListener(final ViewHolderAdapter holder, final int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            default: {
                final ViewHolderAdapter holder = this.holder;
                if (!((DatalogActivity) holder.tertiary).loading) {
                    final ViewHolderAdapter ioWrapper = (ViewHolderAdapter) holder.secondary;
                    int primaryNextLocation;
                    int secondaryNextLocation;
                    if (ioWrapper != null) {
                        final SampleBufferPrimary ioWrapperData1 = (SampleBufferPrimary) ioWrapper.secondary;
                        // A missing buffer yields -1, which the check below treats as failure; a
                        // writeIndex of 0 still passes.
                        primaryNextLocation = (ioWrapperData1 != null ? ioWrapperData1.writeIndex : -1);
                        final SampleBufferSecondary ioWrapperData2 = (SampleBufferSecondary) ((ViewHolderAdapter) holder.secondary).primary;
                        secondaryNextLocation = (ioWrapperData2 != null ? ioWrapperData2.writeIndex : -1);
                    } else {
                        primaryNextLocation = -1;
                        secondaryNextLocation = -1;
                    }

                    final GaugeBuilder gauge = ((DatalogActivity) holder.tertiary).controller.getGauge();
                    // Saving needs a gauge and both buffers; otherwise an I/O error toast is shown
                    // and a Throwable with the four values is logged, not thrown.
                    if ((gauge == null) || (primaryNextLocation <= -1) || (secondaryNextLocation <= -1)) {
                        UiUtils.toastResource(R.string.io_error, true);
                        AppUtils.logException(new Throwable("file save fail: reader=" + gauge + ", inOut=" + holder.secondary + ", inPos=" + primaryNextLocation + ", outPos=" + secondaryNextLocation));
                        return;
                    }

                    final DatalogActivity activity = (DatalogActivity) holder.tertiary;

                    final LogLocation gaugeData = (LogLocation) gauge.primary;
                    // The read action is only built here and is handed to the result listener
                    // registered below.
                    final BlockReadAction runnable = new BlockReadAction(holder, gauge,
                            primaryNextLocation, secondaryNextLocation);

                    Bundle bundle = new Bundle();

                    bundle.putSerializable("protocol", (AdapterType) gaugeData.secondary);
                    bundle.putString("profileId", (String) gaugeData.tertiary);
                    bundle.putString("fileName", gaugeData.getFileName());

                    // The proposed name is "log_" plus the current local time as two-digit year,
                    // month and day, an underscore, then 24-hour hours, minutes and seconds.
                    bundle.putString("fileNameWithoutExt", "log_" + DateFormat.format("yyMMdd_HHmmss", new Date(System.currentTimeMillis())));

                    // The same key is registered on the activity's fragment manager below;
                    // registering again replaces any earlier listener for that key.
                    bundle.putString("requestKey", "FileNameDialogRqKey");

                    FragmentManager fm = activity.getSupportFragmentManager();

                    fm.setFragmentResultListener("FileNameDialogRqKey", activity,
                            new DispatchingCallback(19, fm, runnable));

                    com.bumptech.glide.c_2.o(activity, FileNameDialogFragment.class, bundle, "FileNameDialog", false);
                }
                return;
            }

            case 0: {
                final ViewHolderAdapter h = holder;
                final ViewHolderAdapter extraInfoWrapper = (ViewHolderAdapter) h.secondary;

                if (extraInfoWrapper != null) {
                    extraInfoWrapper.resetState();
                    // Reset happens before the reference is dropped, and the null field makes
                    // actions 1 and 2 build a fresh nested holder.
                    h.secondary = null;
                }

                final View root = (View) h.primary;
                final ViewGroup wrapperView = (ViewGroup) root.getParent();
                // A view already detached has no parent, so a repeated click does nothing here.
                if (wrapperView != null) {
                    wrapperView.removeView(root);
                }
                return;
            }

            case 1: {
                final ViewHolderAdapter holder = this.holder;
                if (!((DatalogActivity) holder.tertiary).loading) {
                    // The nested holder is created once and reused; switchIoClass runs on every
                    // click.
                    if ((ViewHolderAdapter) holder.secondary == null) {
                        holder.secondary = new ViewHolderAdapter(holder);
                    }
                    ((ViewHolderAdapter) holder.secondary).switchIoClass(SampleBufferPrimary.class);
                }
                return;
            }

            case 2: {
                final ViewHolderAdapter holder = this.holder;
                if (!((DatalogActivity) holder.tertiary).loading) {
                    if ((ViewHolderAdapter) holder.secondary == null) {
                        holder.secondary = new ViewHolderAdapter(holder);
                    }
                    ((ViewHolderAdapter) holder.secondary).switchIoClass(SampleBufferSecondary.class);
                }
                return;
            }

            case 3: {
                final ViewHolderAdapter holder = this.holder;
                if (!((DatalogActivity) holder.tertiary).loading) {
                    final ViewHolderAdapter ioWrapper = (ViewHolderAdapter) holder.secondary;
                    // With no nested holder there is nothing to reset.
                    if (ioWrapper != null) {
                        ioWrapper.resetState();
                        holder.secondary = null;
                    }
                }
                return;
            }
        }
    }
}
