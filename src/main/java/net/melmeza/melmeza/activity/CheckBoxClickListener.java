/*
 * Click listener that treats the clicked view as a check box and applies to it the state the base
 * class resolves with a null input.
 */
package net.melmeza.melmeza.activity;

import android.view.View;
import android.widget.CheckBox;

import app.widget.CheckableClickListener;

public final class CheckBoxClickListener extends CheckableClickListener {
    @Override
    public final void onClick(View v) {
        CheckBox chkbx = (CheckBox) v;
        applyState(chkbx, this.resolveState(null));
    }

    public CheckBoxClickListener(Object obj, int i) {
        super(obj, i);
    }
}
