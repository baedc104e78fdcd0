/*
 * Exposes a sample store's parallel value and time-delta arrays for reading.
 */
package math.curve;

public interface SampleBuffer {

   float[] getDeltas();

   float[] getValues();
}
