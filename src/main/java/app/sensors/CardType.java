/*
 * Card kinds; CardFactory populates TRIP and CONSUM items, and StatItemList kind 0 accepts only
 * ACCEL and DECEL.
 */
package app.sensors;

public enum CardType {
    TRIP, CONSUM, ACCEL_STATS, ACCEL, DECEL
}
