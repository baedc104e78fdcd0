/*
 * Thin NavTarget subclass that only forwards a view, a spinner id, the stored values and the
 * labels.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;

import nav.NavTarget;

public final class ObdOverrideEnumGroup
extends NavTarget {
    public ObdOverrideEnumGroup(View view, int spinnerId, CharSequence[] values, CharSequence[] labels) {
        super(view, spinnerId, values, labels);
    }
}
