/*
 * Builds a dialog that lists trouble codes in an expandable list, one code per group with its
 * message as the child row. createBuilder wires the list, the read and clear buttons and the
 * progress view only when the activity has a bound service. onStart dismisses the dialog when
 * nothing was wired, and onResume clicks the read button. readDtcs checks the connection before
 * handing a DtcReadCallback to the given DtcReadHandler. That callback fills groupData and
 * childData, which back the list adapter.
 */
package app.dtc;

import app.graphics.ColorUtils;

import app.service.ServiceRef;

import app.main.AdapterType;
import app.main.EcuManager;

import app.ui.util.UiUtils;

import app.connection.ProtocolBase;

import state.ConnectionState;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.gui.NegativeButtonDialog;
import net.melmeza.melmeza.system.service.MainService;

public class DtcDialog extends NegativeButtonDialog {

    public View dialogView;

    public FloatingActionButton clearButton;

    public FloatingActionButton readButton;

    public View progressView;

    public ExpandableListView dtcList;

    /**
     * Group rows: each entry is a map whose "dtcCode" value is the group text, the key
     * DtcReadCallback.onDtcFound uses.
     */
    public final ArrayList groupData = new ArrayList<>();

    /**
     * Child rows, index-aligned with groupData: one list of maps keyed "dtcMessage" per group.
     */
    public final ArrayList childData = new ArrayList<>();

    @Override
    public final void onResume() {
        super.onResume();
        // Same id as the read button, so each resume fires its click listener. onStart runs first
        // and has already dismissed the dialog if nothing was wired.
        dialogView.findViewById(2131362145).performClick();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A null list means createBuilder found no service and wired no controls, so dismiss() is called
        // instead.
        if (dtcList == null) {
            dismiss();
        }
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        final FragmentActivity context = requireActivity();
        final View dialogView = View.inflate(context, 2131558483, null);
        this.dialogView = dialogView;
        ((HtmlTextView) dialogView.findViewById(2131361808)).setHtmlText(com.bumptech.glide.c_2.k(2131951750, getString(2131952719, getString(2131952829), getString(2131952162))));
        if (((MainActivity) requireActivity()).getBoundService() != null) {
            final ExpandableListView dtcList = (ExpandableListView) this.dialogView.findViewById(2131362144);
            this.dtcList = dtcList;
            // The adapter holds groupData and childData by reference, so rows come from whatever
            // those lists contain.
            dtcList.setAdapter(new SimpleExpandableListAdapter(context, this.groupData, 2131558484, new String[] { "dtcCode" }, new int[] { 16908308 }, this.childData, 2131558485, new String[] { "dtcMessage" }, new int[] { 16908308 }));
            this.dtcList.setOnCreateContextMenuListener(new DtcContextMenuListener(this));
            final FloatingActionButton readButton = (FloatingActionButton) this.dialogView.findViewById(2131362145);
            UiUtils.tintIcon(readButton, android.R.color.holo_orange_dark);
            readButton.setOnClickListener(new DtcButtonListener(this, 0));
            this.readButton = readButton;
            final FloatingActionButton clearButton = (FloatingActionButton) this.dialogView.findViewById(2131362146);
            clearButton.setOnClickListener(new DtcButtonListener(this, 1));
            this.clearButton = clearButton;
            this.progressView = this.dialogView.findViewById(2131362494);
        }
        // Without a service the view is still set, but dtcList stays null, which onStart checks.
        return super.createBuilder().setTitle(this.getString(2131953115)).setView(this.dialogView);
    }

    /**
     * Does nothing without a bound service. A read starts only when the ECU is connected and the
     * runner has at least one config. A blocked device on a non-ELM327 adapter shows a message
     * dialog; any other failure shows a toast of the connection state.
     */
    public final void readDtcs(final DtcReadHandler command) {
        final ServiceRef service = ((MainActivity) requireActivity()).getBoundService();
        if (service != null) {
            final EcuManager instance = EcuManager.INSTANCE;
            if (instance.isState(ConnectionState.CONNECTED)) {
                final ProtocolBase logRunner = ((MainService) service).logRunner;
                if (!AdapterType.current.equals(AdapterType.OBD2$ELM327)) {
                    final BluetoothDevice device = logRunner.connection.getDevice();
                    if (device != null && ColorUtils.isBlocked(device)) {
                        final FragmentActivity activity = requireActivity();
                        MessageDialog.showMessage(activity, activity.getString(2131952331));
                        return;
                    }
                }
                final DtcReadCallback resultHandler;
                if (logRunner.configs.length > 0) {
                    resultHandler = new DtcReadCallback(this, logRunner.adapterType, logRunner.configs, logRunner.pool);
                } else {
                    resultHandler = null;
                }
                if (resultHandler != null) {
                    // Disables the buttons before the handler runs. Nothing in this method enables
                    // them again.
                    this.setControlsEnabled(false);
                    command.onRead(resultHandler);
                    return;
                }
            }
            UiUtils.toast(instance.describeState(), true);
        }
    }

    /**
     * Needs the fields createBuilder sets when a service exists. The progress view is 8
     * (View.GONE) while the buttons are enabled and 0 (View.VISIBLE) while they are disabled.
     */
    public final void setControlsEnabled(final boolean b) {
        this.readButton.setEnabled(b);
        this.clearButton.setEnabled(b);
        this.progressView.setVisibility(b ? 8 : 0);
    }
}
