package com.buildware.widget.indeterm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Stand-in for the "indeterminate checkbox" widget library, which no registry serves here: a check
 * box with a third, indeterminate state (state null), shown unchecked and half transparent.
 */
public class IndeterminateCheckBox extends AppCompatCheckBox {

    public IndeterminateCheckBox(Context context) {
        super(context);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** TRUE checked, FALSE unchecked, null indeterminate. */
    public void setState(Boolean state) {
        setChecked(state != null && state);
        setAlpha(state == null ? 0.5F : 1.0F);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setAlpha(1.0F);
    }
}
