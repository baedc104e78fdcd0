/*
 * Receives an integer index together with the sample context it belongs to.
 */
package app.vehicle.sensor;

import sampling.SampleContext;

public interface IndexListener {
    void onIndex(int index, SampleContext ctx);
}
