/*
 * Implementations get the shift light's rpm range and whether the engine reached it.
 */
package app.main;

/**
 * Hears the shift light: the rpm range from start to end and whether the engine reached it.
 */
public interface GearRangeCallback {
    void onRangeChanged(int start, int end, boolean active);
}
