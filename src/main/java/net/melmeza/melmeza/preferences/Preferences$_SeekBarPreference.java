/*
 * Base seek bar preference. It persists a number through persistNumber and reads it through
 * toNumber, using the stored default value as the fallback. On first bind it inflates a seek bar
 * layout below the row's summary and hands the SeekBar to a SeekBarValueHelper listener. The
 * helper reports changes back through onValueChanged, which updates a value label. Writes go
 * through trySetValue, which consults validateChange and the change listener before persisting.
 * When a switch controls it, enabling follows the dependency flag instead of the base binding.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

public abstract class Preferences$_SeekBarPreference<V extends Number> extends Preferences$_PreferenceWrapper$_Preference implements ValueSlider
{ 
    /**
     * Must be assigned before the first bind and before onSetInitialValue, both of which
     * dereference it.
     */
    public SeekBarValueHelper listener;
    /**
     * Null until the first bind; afterwards it holds the value label from the inflated layout,
     * which may also be null.
     */
    public TextView summaryView;
    /**
     * Set by the switch wrapper's constructor; it changes how onBindViewHolder binds and enables
     * views.
     */
    public boolean switchControlled;
    public String unit = "";
    /**
     * Inverse of the dependency's disable state and reported by isEnabled.
     */
    public boolean enabled = true;

    public Preferences$_SeekBarPreference(Context context) {
        super(context);
        setShouldDisableView(true);
    }

    /**
     * Applies the flag recursively to the view and every descendant, so a disabled container also
     * greys out the slider and label.
     */
    public static void setViewTreeEnabled(View view, boolean z) {
        view.setEnabled(z);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                setViewTreeEnabled(viewGroup.getChildAt(childCount), z);
            }
        }
    }

    /**
     * Declared here so that the switch that carries this seek bar in its row can attach it to the
     * same PreferenceManager.
     */
    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
    }

    public SeekBar createSeekBar() {
        return (SeekBar) View.inflate(getContext(), 2131558633, null).findViewById(2131362483);
    }

    @Override
    public final void onValueChanged(Number number) {
        if (this.summaryView != null) {
            // The label is formatted from a string resource with the number and unit, and it is
            // only updated once a bind has found it.
            this.summaryView.setText(getContext().getString(2131952996, String.valueOf(number), this.unit));
        }
    }

    @Override
    public final boolean isEnabled() {
        // onDependencyChanged sets this to the inverse of its flag.
        return this.enabled;
    }

    @Override
    public final Object getValue() {
        requirePersisting();
        // Reads the persisted number, falling back to the remembered default value.
        return toNumber(this.value);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        ViewGroup viewGroup;
        // The switch has already bound this row, so running Preference.onBindViewHolder again
        // would overwrite the row's title and summary with this preference's.
        if (!this.switchControlled) {
            super.onBindViewHolder(holder);
        }
        View itemView = holder.itemView;
        View findViewById = (SeekBar) itemView.findViewById(2131362483);
        // A missing seek bar means the row has not been extended yet, while a recycled row that
        // already has one skips the inflation.
        if (findViewById == null) {
            // First bind: inflate the seek bar and place it below the summary.
            ViewGroup summaryParent = (ViewGroup) (this.summaryView = (TextView) itemView.findViewById(android.R.id.summary)).getParent();
            SeekBar seekBar = createSeekBar();
            viewGroup = (ViewGroup) seekBar.getParent();
            viewGroup.setPadding(0, 0, 0, 0);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 3 is RelativeLayout.BELOW,
            // placing the layout under the summary.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(3, android.R.id.summary);
            View rootView = seekBar.getRootView();
            rootView.setLayoutParams(params);
            summaryParent.addView(rootView);
            this.listener.bindSeekBar(seekBar);
            seekBar.setFocusable(false);
            TextView textView = (TextView) viewGroup.findViewById(2131362617);
            this.summaryView = textView;
            if (textView != null) {
                textView.setText(getContext().getString(2131952996, String.valueOf(this.listener.currentValue), this.unit));
                Rect rect = new Rect();
                String string = getContext().getString(2131952996, String.valueOf(this.listener.stepValue), this.unit);
                this.summaryView.getPaint().getTextBounds(string, 0, string.length(), rect);
                // The label width is fixed from the measured text for the step value plus ten
                // percent; for example, 40 px of text gives a width of 44 px.
                this.summaryView.setWidth((int) ((rect.right - rect.left) * 1.1));
            }
        } else {
            viewGroup = (ViewGroup) findViewById.getParent();
        }
        if (this.switchControlled) {
            // Only the switch-controlled case toggles the views here; otherwise the base binding
            // handles enabling through setShouldDisableView.
            setViewTreeEnabled(viewGroup, this.enabled);
        }
    }

    @Override
    public final boolean trySetValue(Object obj) {
        Number number = (Number) obj;
        Preference.OnPreferenceChangeListener changeListener = getOnPreferenceChangeListener();
        // With no change listener, the value is persisted without validation; with a listener, a
        // false result from validateChange skips the write.
        if (changeListener != null && !validateChange(changeListener, number)) {
            return false;
        }
        requirePersisting();
        return persistNumber(number);
    }

    @Override
    public final void onDependencyChanged(Preference dependency, boolean z) {
        // z is the dependency's disable state, so with the switch blocking dependents the seek bar
        // becomes disabled.
        this.enabled = !z;
    }

    @Override
    public final void onSetInitialValue(Object obj) {
        SeekBarValueHelper helper = this.listener;
        requirePersisting();
        // obj is ignored; the helper starts from the persisted value with the remembered default
        // as fallback.
        helper.setCurrentValue(toNumber(this.value));
    }

    public abstract boolean persistNumber(Number number);

    public abstract Number toNumber(Object obj);

    /**
     * Hook for subclasses that report a transformed value to the listener, as the volume wrapper
     * does.
     */
    public boolean validateChange(Preference.OnPreferenceChangeListener changeListener, Number number) {
        return changeListener.onPreferenceChange(this, number);
    }
}
