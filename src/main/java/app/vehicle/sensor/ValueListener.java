package app.vehicle.sensor;

import sampling.SampleContext;

public interface ValueListener {
    /**
     * Called for each sample with the previous value and a weight.
     */
    void onSample(double oldValue, float weight, SampleContext ctx);
}
