/*
 * Holds a labelled group of parameters together with the type mask that selected them. It turns
 * its members into labelled options, one per parameter, in array order.
 */
package net.melmeza.melmeza.parameters;

import android.content.res.Resources;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.OptionGroup;

public final class ParameterGroup extends OptionGroup {
    public final int mask;
    public final Parameter[] params;


    public ParameterGroup(String name, String label, int mask, Parameter[] params) {
        super(name, label);
        this.mask = mask;
        this.params = params;
    }

    /**
     * With hybridNames, each parameter's formatted name is used and smartSuffix and the long-term
     * appendix are ignored; otherwise smartSuffix chooses resolveLabel over formatLabel.
     */
    public final ParameterOption[] buildOptions(Resources res, boolean hybridNames, boolean smartSuffix) {
        Parameter[] params = this.params;
        ParameterOption[] res2 = new ParameterOption[params.length];
        for (int i = 0; i < params.length; i++) {
            Parameter p = params[i];
            String text;
            if (hybridNames) {
                text = p.formatName(true, true);
            } else {
                if (smartSuffix) {
                    text = p.resolveLabel(res);
                } else {
                    text = p.formatLabel(res, false, true, false);
                }
                // The long-term appendix wraps the text only for this exact group mask, and only
                // when the type's masked bits equal the given pattern.
                if ((mask == 2147418112) && ((p.type & 0x7fff0080) == 2147418240)) {
                    text = res.getString(R.string.param_appendix_longterm, text);
                }
            }
            res2[i] = new ParameterOption(text, p);
        }
        return res2;
    }


}
