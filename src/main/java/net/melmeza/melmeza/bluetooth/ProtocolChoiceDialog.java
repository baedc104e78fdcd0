/*
 * Builds a protocol picker dialog from a radio group layout. The hardware note is appended to the
 * HOBD and ELM labels, the current protocol from the arguments is checked, and the OK button is
 * wired to ConfirmClickListener with the group. A Cancel button appears only when the closable
 * argument is true.
 */
package net.melmeza.melmeza.bluetooth;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.auth.ConfirmClickListener;
import app.main.AdapterType;
import net.melmeza.melmeza.R;
import profile.AnimatedItem;

import java.util.Objects;

public class ProtocolChoiceDialog extends BaseDeviceDialog {
    @Override
    public final AlertDialog.Builder createBuilder() {
        RadioGroup layout = (RadioGroup) View.inflate(this.requireContext(), R.layout.dialog_protocol_choice, null);

        for (int[] pair : new int[][]{
                {R.id.radio_button_hobd, R.string.protocol_hobd},
                {R.id.radio_button_elm_default, R.string.elm}
        }) {
            //append the hardware requirement to the protocol name
            RadioButton button = layout.findViewById(pair[0]);
            button.setText(this.getString(pair[1]) + " - " + this.getString(R.string.requires_hardware));
        }


        //check the current option
        final Bundle arguments = this.requireArguments();
        // The protocol argument is required: a missing one throws NullPointerException, and a
        // value that is not an AdapterType throws ClassCastException.
        final AdapterType protocol = (AdapterType) Objects.requireNonNull(arguments.getSerializable("protocol"));

        int id;
        // Ordinals map to buttons in enum order, so ordinal 1 checks the HOBD button; ordinal 3
        // passes 0 to check, and any higher ordinal throws.
        switch (protocol.ordinal()) {
            case 0:
                id = R.id.radio_button_pid_02;
                break;
            case 1:
                id = R.id.radio_button_hobd;
                break;
            case 2:
                id = R.id.radio_button_elm_default;
                break;
            case 3:
                id = 0;
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        layout.check(id);

        final AlertDialog.Builder builder = super.createBuilder();

        final AlertDialog.Builder dialog = builder.setTitle(this.getString(R.string.title_choose_device))
                .setIcon(R.drawable.ic_bt_white_24dp)
                .setView(layout)
                .setPositiveButton(R.string.ok, new ConfirmClickListener(2, this, layout));
        if (arguments.getBoolean("closable")) {
            dialog.setNegativeButton(R.string.cancel, new AnimatedItem(3));
        }

        // Returning builder is the same as returning dialog, since each setter returns the same
        // builder.
        return builder;
    }
}
