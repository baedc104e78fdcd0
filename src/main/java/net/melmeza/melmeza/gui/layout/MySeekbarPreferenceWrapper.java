/*
 * A linear layout fixed to vertical orientation (1) at construction, with no other behavior of its
 * own.
 */
package net.melmeza.melmeza.gui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MySeekbarPreferenceWrapper extends LinearLayout {
    public MySeekbarPreferenceWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(1);
    }
}
