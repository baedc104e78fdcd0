/*
 * One callback whose only argument is the switch's new state.
 */
package views;

/**
 * Told when the user flips a settings switch, after the new state is stored.
 */
public interface SwitchChangeListener {
    void onSwitchChanged(boolean checked);
}
