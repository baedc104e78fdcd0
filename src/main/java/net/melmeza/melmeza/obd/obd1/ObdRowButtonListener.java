/*
 * Click listener for the sensor panel's table buttons. Mode 0 asks the panel to add a row, passing
 * null. Any other mode opens a popup menu for the row that holds the clicked view.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.fuel.dialog.GenericClickListener;
import app.ui.util.UiUtils;

public final class ObdRowButtonListener
implements View.OnClickListener {
    public final int mode;
    public final Obd1SensorPanel holder;

    public ObdRowButtonListener(Obd1SensorPanel obd1SensorPanel, int mode) {
        this.mode = mode;
        this.holder = obd1SensorPanel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.holder.addRow(null);
                return;
            default: {
                // show the row's popup menu next to the clicked row
                Obd1SensorPanel obd1SensorPanel = this.holder;
                // The clicked view's parent is the row. It serves both as the popup's anchor and
                // as the row handed to the menu item's listener.
                View parent = (View) view.getParent();
                View popupView = (ViewGroup) View.inflate(parent.getContext(), 2131558627, null);
                PopupWindow popupWindow = UiUtils.showPopup(parent, popupView);
                // Only one menu item gets a listener; its GenericClickListener receives the panel,
                // the row and the popup window.
                popupView.findViewById(2131361847).setOnClickListener(new GenericClickListener(obd1SensorPanel, parent, popupWindow, 6));
                return;
            }
        }
    }
}
