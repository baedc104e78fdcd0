/*
 * Parameter-enumeration row of the OBD1 editor, built from the "paramEnums" values and
 * "paramNames" labels in the fragment's arguments; requireNonNull rejects a missing array.
 */
package net.melmeza.melmeza.obd.obd1;

import android.widget.ScrollView;

import java.util.Objects;

public final class ObdParamEnumSection
extends Obd1RowHolder {
    public final Obd1ConfigFragment fragment;

    public ObdParamEnumSection(Obd1ConfigFragment obd1ConfigFragment, ScrollView scrollView) {
        super(scrollView.findViewById(2131362482), 2131362481,
                Objects.requireNonNull(obd1ConfigFragment.requireArguments().getStringArray("paramEnums")),
                Objects.requireNonNull(obd1ConfigFragment.requireArguments().getStringArray("paramNames")));
        // The fragment is kept so ParamSaveClickListener can read the matching "paramLens" array
        // from the same arguments.
        this.fragment = obd1ConfigFragment;
    }
}
