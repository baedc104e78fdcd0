/*
 * A plain LinearLayout subclass with only the inflation constructor and no added behavior.
 */
package net.melmeza.melmeza.gui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ParameterConfigLayout extends LinearLayout {
    public ParameterConfigLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
