/*
 * Combines a switch and a seek bar in one preference row. The constructor marks the seek bar as
 * switch-controlled. The switch's _Preference attaches the seek bar to the same PreferenceManager,
 * makes it depend on the switch's key, and binds it into the switch's own view holder. The
 * dependency drives the seek bar's enabled flag through onDependencyChanged. When a SwitchCompat
 * is found in the row, clicks go through clickListener on that view instead of the row's default
 * click.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.auth.ActionClickListener;

public abstract class Preferences$_SeekAndSwitchPreferenceWrapper extends BooleanPreferenceBase
{ 
    public final Preferences$_SeekBarPreference<?> seekBarPreference;
    /** When true, the seek bar is disabled while the switch is on (else while it is off). */
    public boolean checked;

    public Preferences$_SeekAndSwitchPreferenceWrapper(Context context, String str, Boolean bool, Preferences$_SeekBarPreference<?> seekBar) {
        super(context, str, bool, (Class) _Preference.class);
        this.seekBarPreference = seekBar;
        if (seekBar != null) {
            // A switch-controlled seek bar skips the base row binding and instead enables or
            // disables its own views from the dependency.
            seekBar.switchControlled = true;
        }
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        bindSwitch((_Preference) preference);
    }

    public void bindSwitch(_Preference switch_preference) {
        _Preference _switch_preference = switch_preference;
        // checked is read at bind time, so it must be set before onPreferenceCreated runs.
        _switch_preference.setDisableDependentsState(this.checked);
        _switch_preference.seekBarPreference = this.seekBarPreference;
    }

    public Preferences$_SeekAndSwitchPreferenceWrapper(Context context, int i, Boolean bool, Preferences$_SeekBarPreference<?> seekBar) {
        // The resource id is resolved to a string before the main constructor runs.
        this(context, context.getString(i), bool, seekBar);
    }

    public static class _Preference extends SwitchPreferenceCompat
    { 
        /**
         * True only when the most recent bind attached clickListener to a SwitchCompat.
         */
        public boolean clickHandled;
        public Preferences$_SeekBarPreference seekBarPreference;
        public final ActionClickListener clickListener = new ActionClickListener(7);

        public _Preference(Context context) {
            super(context);
        }

        @Override
        public final void onAttachedToHierarchy(PreferenceManager preferenceManager) {
            super.onAttachedToHierarchy(preferenceManager);
            Preferences$_SeekBarPreference seekBar = this.seekBarPreference;
            if (seekBar != null) {
                // The seek bar is attached first, so it shares this switch's manager when the
                // dependency is set.
                seekBar.onAttachedToHierarchy(preferenceManager);
                // Make the seek bar depend on this switch's key.
                this.seekBarPreference.setDependency(getKey());
            }
        }

        @Override
        public final void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            Preferences$_SeekBarPreference seekBar = this.seekBarPreference;
            if (seekBar != null) {
                // The seek bar binds into the same holder, placing its views inside the switch's
                // row.
                seekBar.onBindViewHolder(holder);
            }
            // Reset on each bind, so a recycled row without a switch falls back to the default
            // click.
            this.clickHandled = false;
            // Assumes the row's root view is a ViewGroup; the cast fails otherwise.
            View switchView = findSwitchView((ViewGroup) holder.itemView);
            if (switchView != null) {
                switchView.setOnClickListener(this.clickListener);
                this.clickHandled = true;
            }
        }

        @Override
        public final void onClick() {
            // super.onClick() runs only when the last bind found no SwitchCompat to attach the
            // listener to.
            if (!this.clickHandled) {
                super.onClick();
            }
        }

        // Depth-first search, last child first, for a SwitchCompat in the view tree.
        public static View findSwitchView(ViewGroup viewGroup) {
            for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                View childAt = viewGroup.getChildAt(childCount);
                if (childAt instanceof SwitchCompat) {
                    return childAt;
                }
                if (childAt instanceof ViewGroup) {
                    View found = findSwitchView((ViewGroup) childAt);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
