/*
 * Runs one GuiUnitsFragment step on its fragment: caseIndex 0 calls refreshConsumPreference, any
 * other value calls addUnitPreferences.
 */
package net.melmeza.melmeza.activity;

public final class GuiUnitsRunnable implements Runnable {

    public final int caseIndex;
    public final SettingsActivity.GuiUnitsFragment fragment;

    public GuiUnitsRunnable(final SettingsActivity.GuiUnitsFragment fragment, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0:
                SettingsActivity.GuiUnitsFragment.refreshConsumPreference(fragment);
                break;
            default: {
                SettingsActivity.GuiUnitsFragment.addUnitPreferences(fragment);
                break;
            }
        }
    }
}
