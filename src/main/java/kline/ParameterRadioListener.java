package kline;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import hobd.HobdProtocol;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.parameters.TextListener;

/**
 * Handles a check in the ParameterDialog radio group. The first check ever binds the REV parameter
 * to a progress bar and a text view, and shows secondaryView. Every check then sets the RPM
 * converter from the checked position and stores it in the owner.
 */
public final class ParameterRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final ParameterDialog owner;

    public final View primaryView;

    public final View secondaryView;

    public ParameterRadioListener(final ParameterDialog owner, final View primaryView, final View secondaryView) {
        this.owner = owner;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int n) {
        final ParameterDialog owner = this.owner;
        if (!owner.applied) {
            owner.applied = true;
            final Parameter parameter = ParameterRegistry.instance.require("REV");
            // The upper end of REV's range scales progress in ProgressUpdater.
            final float n2 = parameter.range[1];
            final View view = this.primaryView;
            final ProgressBar progressBar = (ProgressBar) view.findViewById(2131362527);
            final ProgressUpdater progressUpdater = new ProgressUpdater(progressBar, n2);
            // The tag keeps a reference to the updater from the progress bar.
            progressBar.setTag(progressUpdater);
            parameter.addListener(progressUpdater);
            parameter.observe((TextListener) view.findViewById(2131362529));
            this.secondaryView.setVisibility(0);
            ((ScrollView) view.findViewById(2131362549)).addOnLayoutChangeListener(new ScrollLayoutListener());
        }
        // Child position, not view id. Example: the third button gives 2, so selectedValue becomes
        // "2". The byte cast wraps positions above 127.
        final byte index = (byte) radioGroup.indexOfChild(radioGroup.findViewById(n));
        HobdProtocol.RpmConverter.init(index);
        owner.selectedValue = String.valueOf(index);
    }
}
