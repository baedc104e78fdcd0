/*
 * Maps a packet and its SampleContext to a Number reading.
 */
package values;

import sampling.SampleContext;

/**
 * Gives a reading from a sample: a reply or datalog frame (packet) and the time it was taken.
 */
public interface ValueSource {
    Number getValue(Object packet, SampleContext ctx);
}
