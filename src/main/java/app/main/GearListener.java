/*
 * Implementations receive gear changes from the gear sensors.
 */
package app.main;

/**
 * Told by the gear sensors when the detected gear changes (gear from 1, up when it went up) and
 * when the learnt gears were renumbered.
 */
public interface GearListener {
    void onGearChanged(byte gear, boolean up);

    void onGearSelected(int gear);
}
