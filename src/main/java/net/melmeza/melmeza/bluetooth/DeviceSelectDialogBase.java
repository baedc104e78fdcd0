/*
 * Builds the device selection dialog from its arguments. It shows a list of paired devices, an
 * HTML message chosen by request code, and negative, neutral and positive buttons whose labels and
 * listeners depend on the request code, the host activity and the saved device. For HOBD, unless
 * BooleanSwitchPreference is enabled, a BondStateReceiver calls back into updatePositiveButton,
 * updateButtons and updateMessage as bonding succeeds or fails. createBuilder must run first
 * because it sets the fields those methods read. onStart then wires the positive button, and
 * onStop cancels discovery and dismisses.
 */
package net.melmeza.melmeza.bluetooth;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.preferences.dialog.ClickHandler;

import androidx.core.content.ContextCompat;

import app.auth.ConfirmClickListener;

import app.maps.loader.MapsHelper;

import app.main.AdapterType;

import app.permission.DialogClickListener;

import profile.AnimatedItem;
import app.profile.ValueProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;
import net.melmeza.melmeza.preferences.BooleanSwitchPreference;
import net.melmeza.melmeza.preferences.DevicePreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public abstract class DeviceSelectDialogBase extends BaseDeviceDialog {

    /**
     * Read from the "devices" argument. BondStateReceiver appends newly bonded devices, and
     * updateMessage adds the not-found hint whenever the list is non-empty.
     */
    public List<PairedDevice> devices;
    public AdapterType protocol;
    public HtmlTextView messageView;
    public DeviceListAdapter adapter;
    /**
     * Base text built once by createBuilder. updateMessage copies it before appending, so repeated
     * refreshes never accumulate text.
     */
    public String message;
    public boolean dismissing;
    public ValueProvider presenter;
    public View dialogView;
    /**
     * Null unless the protocol is HOBD and BooleanSwitchPreference is off. While it is null, the
     * positive button always continues and no retry text appears.
     */
    public BondStateReceiver bondReceiver;

    @Override
    public AlertDialog.Builder createBuilder() {
        FragmentActivity activity = requireActivity();
        dialogView = View.inflate(activity, R.layout.dialog_bth_devices, null);

        Bundle arguments = requireArguments();
        // never true, the self-tester switch stays off
        if ((new boolean[]{false})[0]) {
            arguments.putBoolean("selfTesterSwitchEnabled", true);
            MessageDialog.showMessage(requireActivity(), "self-t-sw enabled, no device filtering applied");
        }
        // The device list and the protocol are required arguments; a missing one throws
        // NullPointerException.
        ArrayList<PairedDevice> devices = arguments.getParcelableArrayList("devices");
        Objects.requireNonNull(devices);
        this.devices = devices;
        AdapterType protocol = (AdapterType) arguments.getSerializable("protocol");
        Objects.requireNonNull(protocol);
        this.protocol = protocol;
        presenter = createPresenter(activity);
        RecyclerView deviceList = dialogView.findViewById(R.id.deviceList);
        deviceList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new DeviceListAdapter(this, this.devices, presenter.provide(),
                arguments.getBoolean("usesDefaultPlaceHolder"));
        deviceList.setAdapter(adapter);

        messageView = dialogView.findViewById(R.id.message);
        // Hidden by default; only a MainActivity host makes it visible below.
        messageView.setVisibility(View.GONE);
        AlertDialog.Builder builder = super.createBuilder()
                .setView(dialogView)
                .setIcon(R.drawable.ic_stat_car_question);

        String selectedValue = presenter.provide();
        // Applied as the dialog icon at the end, replacing the icon set above. Request code 1 gets
        // the question icon; every other code gets the warning icon.
        int titleRes = R.drawable.ic_action_warning;
        String cancelLabel = getString(R.string.cancel);
        DialogInterface.OnClickListener cancelListener;
        // Parts are joined with <br><br> because the text is rendered through setHtmlText.
        StringBuilder messageBuilder = new StringBuilder();

        // DialogButtonListener gets 1 when "closable" is false or missing, and 0 otherwise.
        if (!arguments.getBoolean("closable"))
            cancelListener = new DialogButtonListener(this, 1);
        else
            cancelListener = new DialogButtonListener(this, 0);

        AdapterType protocol2 = (AdapterType) arguments.getSerializable("protocol");
        Objects.requireNonNull(protocol2);
        // Only HOBD counts as Bluetooth here. That decides whether the bond receiver is created
        // and whether the extra hint texts below are added.
        boolean bluetooth = AdapterType.HOBD == protocol2;
        if (bluetooth &&
                !BooleanSwitchPreference.isEnabled(activity)) {
            bondReceiver = new BondStateReceiver(this, activity);
        }

        String preferenceName;
        // Codes other than 1 to 4 leave the message empty and keep the DialogButtonListener.
        switch (arguments.getInt("requestCode")) {
            case 1:
                titleRes = R.drawable.ic_stat_car_question;
                break;

            case 2:
                preferenceName = arguments.getString("deviceStr");
                messageBuilder.append(getString(R.string.device_is_unresolvable_fmt, preferenceName));
                if (bluetooth) {
                    messageBuilder.append("<br><br>").append(com.bumptech.glide.c_2.j(R.string.success_may_vary, R.string.restart_procedure));
                }
                // With no selected value, no negative button is added.
                if (selectedValue.isEmpty()) {
                    cancelListener = null;
                } else {
                    // Auto-disconnect is offered only in MainActivity and only for the device
                    // saved for this protocol. Otherwise just the label changes and the
                    // DialogButtonListener stays.
                    boolean equals = DevicePreference.loadName(activity, protocol2).equals(preferenceName);
                    if (activity instanceof MainActivity && equals) {
                        cancelListener = new DialogClickListener(this, preferenceName, protocol2);
                        cancelLabel = getString(R.string.auto_disconnect);
                    } else {
                        cancelLabel = getString(R.string.change_adapter);
                    }
                }
                break;

            case 4:
                messageBuilder.append(getString(R.string.expect_more_bluetooth_devices));
                // A non-empty selected value keeps the DialogButtonListener under the auto-enable
                // label; an empty one drops the negative button.
                if (!selectedValue.isEmpty()) {
                    cancelLabel = getString(R.string.auto_enable);
                    break;
                }
                cancelListener = null;
                break;

            case 3:
                preferenceName = arguments.getString("deviceStr", "");
                // An empty name gives no message when devices were found. With no devices,
                // Bluetooth uses c_2.j's text instead, while other protocols format the message
                // with the empty name.
                if (preferenceName.isEmpty()) {
                    if (!this.devices.isEmpty()) {
                        preferenceName = null;
                    } else if (bluetooth)
                        preferenceName = com.bumptech.glide.c_2.j(R.string.element_not_found, R.string.bluetooth_devices);
                }
                if (preferenceName != null)
                    messageBuilder.append(getString(R.string.error_element_not_found, preferenceName));
                break;
        }

        // The message view and the neutral button both require a MainActivity host, which the
        // neutral listener's cast depends on.
        boolean msgViewInitiallyVisible = activity instanceof MainActivity;
        if (msgViewInitiallyVisible) {
            messageView.setVisibility(View.VISIBLE);
        }
        message = messageBuilder.toString();
        updateMessage();

        if (cancelListener != null) {
            builder.setNegativeButton(cancelLabel, cancelListener);
        }

        if (msgViewInitiallyVisible) {
            // The default label is written back into the arguments, so the next line and later
            // reads see the same value.
            if (!arguments.containsKey("neutralButton"))
                arguments.putInt("neutralButton", R.string.menu_settings);
            builder.setNeutralButton(arguments.getInt("neutralButton"), new ConfirmClickListener(3, arguments, (MainActivity) activity));
        }

        // The positive label and listener set here are replaced in onStart by
        // updatePositiveButton.
        return builder.setIcon(titleRes)
                .setPositiveButton(R.string.continue_anyway, new AnimatedItem(2));
    }

    @Override
    public final void onStart() {
        // AlertDialog buttons exist only after super.onStart has shown the dialog, so the positive
        // button is reconfigured after this call.
        super.onStart();
        updatePositiveButton();
        AlertDialog ad = (AlertDialog) getDialog();
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setGravity(Gravity.END);
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setGravity(Gravity.END);
    }

    @Override
    public final void onStop() {
        // From API 31, checking or cancelling discovery needs BLUETOOTH_SCAN, so without it the
        // adapter is not touched. Both paths end in super.onStop and dismiss, so the dialog does
        // not outlive a stop.
        if (Build.VERSION.SDK_INT >= 31 &&
                ContextCompat.checkSelfPermission(MapsHelper.app, Manifest.permission.BLUETOOTH_SCAN) !=
                        PackageManager.PERMISSION_GRANTED) {
            super.onStop();
            dismiss();
            return;
        }

        BluetoothAdapter adapter = com.bumptech.glide.manager.r_2.f(MapsHelper.app);
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        super.onStop();
        dismiss();
    }

    public boolean isSelfTester() {
        return false;
    }

    @Override
    public final void dismiss() {
        dismissing = true;
        super.dismiss();
    }

    public abstract ValueProvider createPresenter(FragmentActivity activity);

    public final void updatePositiveButton() {
        // A listener set directly on the Button replaces AlertDialog's own click handling, so this
        // button no longer dismisses the dialog by itself. A retryCount of 0 to 2 gives "try
        // again" with the receiver's handler (21). From 3, or with no receiver, it gives
        // "continue" with the dialog's handler (20).
        Button posButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        BondStateReceiver receiver = bondReceiver;
        if (receiver != null && receiver.retryCount < 3) {
            posButton.setText(R.string.try_again);
            posButton.setOnClickListener(new ClickHandler(receiver, 21));
        } else {
            posButton.setText(R.string.action_continue);
            posButton.setOnClickListener(new ClickHandler(this, 20));
        }
    }

    public static void updateButtons(DeviceSelectDialogBase dialog, boolean paused) {
        AlertDialog ad = (AlertDialog) dialog.getDialog();
        View[] views = {
                ad.getButton(DialogInterface.BUTTON_POSITIVE),
                ad.getButton(DialogInterface.BUTTON_NEGATIVE),
                ad.getButton(DialogInterface.BUTTON_NEUTRAL),
                (View) dialog.messageView.getParent()
        };
        // Passing paused as true dims the three buttons and the message view's parent to alpha 0.3
        // and disables them; false restores alpha 1 and enables them.
        float alpha = paused ? 0.3f : 1;

        for (int i = 0; i < views.length; ++i) {
            View view = views[i];
            view.setAlpha(alpha);
            view.setEnabled(!paused);
        }
    }

    public final void updateMessage() {
        // Nothing is rendered while the view is hidden, which is always the case outside
        // MainActivity.
        if (messageView.getVisibility() != View.VISIBLE) {
            return;
        }
        Fragment dialog;
        StringBuilder messageBuilder = new StringBuilder(message);

        BondStateReceiver bondStateReceiver = bondReceiver;
        if (bondStateReceiver != null) {
            int retryCount = bondStateReceiver.retryCount;
            dialog = bondStateReceiver.dialog;
            // A count of 1 or 2 adds the try-again hint, plus the manual pairing hint unless a
            // denial was stored; hasPermissions defaults to true. A count of 3 or more adds the
            // no-more-retries text, and the block below adds the pairing steps wrapped in the
            // error pattern.
            if (retryCount > 0 && retryCount < 3) {
                // Separators are appended only after existing text, so the HTML never starts with
                // line breaks.
                if (messageBuilder.length() > 0) {
                    messageBuilder.append("<br><br>");
                }
                messageBuilder.append(com.bumptech.glide.c_2.j(R.string.try_again_fmt, R.string.restart));
                if (dialog.requireArguments().getBoolean("hasPermissions", true)) {
                    messageBuilder.append("<br><br>").append(com.bumptech.glide.c_2.j(R.string.manual_pairing_may_help, R.string.manual_pairing_procedure));
                }
            } else if (retryCount >= 3) {
                if (messageBuilder.length() > 0)
                    messageBuilder.append("<br><br>");
                messageBuilder.append(dialog.getString(R.string.no_more_retries));
            }
            if (bondStateReceiver.retryCount >= 3) {
                String steps = dialog.getString(R.string.manual_pairing_steps,
                        dialog.getString(R.string.pair_new_device));
                String wrapped = dialog.getString(R.string.error_code_fmt_pattern, steps);
                if (messageBuilder.length() > 0) {
                    messageBuilder.append("<br><br>");
                }
                messageBuilder.append(wrapped);
            }
        }

        if (!devices.isEmpty()) {
            if (messageBuilder.length() > 0) {
                messageBuilder.append("<br><br>");
            }
            Context requireContext = requireContext();
            AdapterType protocol = this.protocol;
            // The adapter word is left out for HOBD and OBD2$ELM327 by passing an empty string;
            // the current profile name fills the second slot.
            String sbuilder = getString(R.string.didnt_find_matching_adapter_fmt_path,
                    protocol == AdapterType.HOBD || protocol == AdapterType.OBD2$ELM327 ?
                            "" : requireContext.getString(R.string.adapter),
                    CarProfileManager.getProfileName());
            String formatted = this.getString(R.string.error_code_fmt_pattern, sbuilder);
            messageBuilder.append(formatted);
        }

        messageView.setHtmlText(messageBuilder.toString());
    }
}
