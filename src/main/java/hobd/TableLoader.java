/*
 * Maps a raw ignition period to rpm with one integer formula, its pulse count fixed once at
 * construction.
 */
package hobd;

/**
 * RPM from the ignition period the ECU reports, in 16 microsecond units, for an engine with the
 * given number of ignition pulses per revolution (2 for four cylinders, 3 for six):
 * rpm = 60 s / (period x pulses). A period of 0 (engine stopped) gives 0.
 */
public class TableLoader implements ConversionTable {
    public final int pulsesPerRevolution;

    public TableLoader(int pulsesPerRevolution) {
        this.pulsesPerRevolution = pulsesPerRevolution;
    }

    @Override
    public Number lookup(int raw) {
        if (raw == 0) {
            return 0;
        }
        // 3750000 is 60 s divided by 16 microseconds, and the integer division truncates: 2 pulses
        // and raw 1000 give 3750000 / 2000 = 1875 rpm.
        return 3750000 / (this.pulsesPerRevolution * raw);
    }
}
