/*
 * Shows a stored multiplier preference as a signed percentage change. The preference wrapper and
 * the layout view are each built once, on first use, from the fragment arguments "prefId",
 * "prefKey" and "layoutRes". createBuilder needs a layout that contains valueText, nameText and
 * refetchButton. The refetch button is wired to ClickHandler with code 1.
 */
package app.preferences.dialog;

import app.profile.CarPreferenceFactory;

import android.app.AlertDialog;
import android.content.Context;
import android.os.BaseBundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.NegativeButtonDialog;

import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

public class PercentPreferenceDialog
        extends NegativeButtonDialog {

    public Preferences$_EditTextPreferenceWrapper preference;
    public View layoutView;
    public TextView valueText;

    public boolean isEditable() {
        return true;
    }

    @Override
    public AlertDialog.Builder createBuilder() {
        View view = getLayoutView();

        valueText = view.findViewById(R.id.valueText);

        TextView tv = view.findViewById(R.id.nameText);
        // A TextView has to be selected for marquee ellipsizing to scroll a long name.
        tv.setSelected(true);

        view.findViewById(R.id.refetchButton).setOnClickListener(new ClickHandler(this, 1));

        // The stored value is a factor string; parseFloat throws NumberFormatException if it is
        // not numeric.
        showPercent(Float.parseFloat((String) getPreference().getValue()));

        return super.createBuilder().setView(view);
    }

    public final Preferences$_EditTextPreferenceWrapper getPreference() {
        if (preference == null) {
            BaseBundle args = requireArguments();
            Context context = requireContext();
            // getInt returns 0 when "prefKey" is absent, so a missing key is not detected here.
            Integer key = args.getInt("prefKey");
            String id = args.getString("prefId");
            // A missing "prefId" fails here rather than inside CarPreferenceFactory.
            Objects.requireNonNull(id);
            Preferences$_EditTextPreferenceWrapper wrapper = (Preferences$_EditTextPreferenceWrapper) CarPreferenceFactory.createPreference(context, id, key);
            Objects.requireNonNull(wrapper);
            preference = wrapper;
        }

        return preference;

    }

    public final View getLayoutView() {
        if (layoutView == null) {
            // -1 is the default that marks a missing "layoutRes" argument.
            int layout = requireArguments().getInt("layoutRes", -1);
            if (layout == -1)
                throw new IllegalArgumentException("layout res -1");

            layoutView = View.inflate(requireContext(), layout, null);
        }

        return layoutView;
    }

    // Shows a factor such as 1.05 as "+5.0%"
    public final void showPercent(float percent) {
        // Example: 0.95 gives -5.0 and prints "-5.0%", while 1.0 gives 0 and prints "+0.0%"; the
        // default locale sets the decimal mark, e.g. "+5,0%".
        percent = (percent - 1) * 100;
        String text = (percent >= 0 ? "+" : "") +
                String.format(Locale.getDefault(), "%.1f", percent) +
                "%";

        valueText.setText(text);
    }

}
