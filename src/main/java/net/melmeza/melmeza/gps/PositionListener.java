/*
 * Receives GPS fixes: sample context, speed in kph, latitude and longitude.
 */
package net.melmeza.melmeza.gps;

import sampling.SampleContext;

public interface PositionListener {
    void onPositionChanged(SampleContext time, float speedKph, double latitude, double longitude);
}
