/*
 * Long-click handler with two roles chosen by kind: on a gear row of SettingsDialog it opens a
 * yes/no dialog keyed remove whose result goes to a FileNameHandler for the row's text, and on a
 * LabelView it toasts the formatted label of the parameter named by the view's label.
 */
package app.main;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.LabelView;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;

public final class LongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final Object target;

    public LongClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object target = this.target;
        boolean result = true;
        switch (kind) {
            case 0: {
                Fragment fragment = (SettingsDialog) target;
                String name = ((TextView) ((ViewGroup) view).findViewById(2131362230)).getText().toString();
                // A row showing ? is the placeholder that refreshRows writes when there are no
                // gears; returning false leaves the long click unconsumed.
                if ("?".equals(name)) {
                    result = false;
                } else {
                    Resources resources = view.getResources();
                    YesNoDialog.showWithListener(fragment.requireActivity(),
                            resources.getString(2131952157, resources.getString(2131951896) + " " + name), "remove",
                            new FileNameHandler(name));
                }
                return result;
            }
            default: {
                // An unknown label gives null, so nothing is shown but the click still counts as
                // handled.
                Parameter parameter = ParameterRegistry.instance.get(((LabelView) target).label, false);
                if (parameter != null) {
                    UiUtils.toast(parameter.formatLabel(view.getContext().getResources(), false, true, true), true);
                }
                return true;
            }
        }
    }
}
