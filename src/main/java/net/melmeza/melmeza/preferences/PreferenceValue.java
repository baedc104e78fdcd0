/*
 * Common contract for settings: read the current value, or try to set a new one.
 */
package net.melmeza.melmeza.preferences;

public interface PreferenceValue {
    Object getValue();

    /**
     * @noinspection UnusedReturnValue
     */
    boolean trySetValue(Object newValue);
}
