/*
 * Forwards a preference change to one of three GuiUnitsFragment handlers chosen by kind: 0 goes to
 * onUnitSelected, 1 to onUnitChangedRefresh, any other value to onUnitChanged. Each gets the
 * fragment, the wrapped delegate, the preference and the new value, and its result decides whether
 * the change is accepted.
 */
package net.melmeza.melmeza.activity;

import androidx.preference.Preference;

public final class GuiUnitsPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final SettingsActivity.GuiUnitsFragment fragment;
    public final Preference.OnPreferenceChangeListener delegate;
    public final int kind;

    public GuiUnitsPreferenceListener(final SettingsActivity.GuiUnitsFragment fragment,
                                final Preference.OnPreferenceChangeListener delegate, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.delegate = delegate;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object o) {
        switch (kind) {
            default:
                return SettingsActivity.GuiUnitsFragment.onUnitChanged(fragment, delegate, preference, o);
            case 1: {
                return SettingsActivity.GuiUnitsFragment.onUnitChangedRefresh(fragment, delegate, preference, o);
            }
            case 0: {
                return SettingsActivity.GuiUnitsFragment.onUnitSelected(fragment, delegate, preference, o);
            }
        }
    }
}
