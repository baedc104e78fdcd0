/*
 * Holds a left and a right SampleGraph, each built on the buffer activity with 100. It also starts
 * a named Timer that runs a kind-3 ScheduledTask for this sampler every 100 ms, beginning one
 * second after construction.
 */
package net.melmeza.melmeza.activity;

import java.util.Timer;

import app.listeners.ConvertingFormatter;
import app.main.ScheduledTask;
import graph.SampleGraph;
import net.melmeza.melmeza.parameters.RangedParameter;

public final class ChannelSampler extends RangedParameter {
    public final SampleGraph leftChannel;
    public final SampleGraph rightChannel;
    public final SpeedCalibrationActivity activity;
    public final Timer sampleTimer;

    public ChannelSampler(SpeedCalibrationActivity activity, SpeedCalibrationActivity bufferActivity, ConvertingFormatter converter) {
        super(converter);
        this.sampleTimer = new Timer("Example_ChannelSampler");
        this.activity = activity;
        this.leftChannel = new SampleGraph(bufferActivity, 100);
        this.rightChannel = new SampleGraph(bufferActivity, 100);

        this.sampleTimer.schedule(new ScheduledTask(this, 3), 1000L, 100L);
    }
}
