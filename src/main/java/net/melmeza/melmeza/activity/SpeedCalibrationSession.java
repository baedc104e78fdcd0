/*
 * Listens to the activity's gpsParameter and, for each update, pushes the current GPS speed into
 * leftBuffer and the vehicle speed into rightBuffer. It then posts the activity's gpsListener task
 * to the UI thread.
 */
package net.melmeza.melmeza.activity;

import app.listeners.ConvertingFormatter;
import net.melmeza.melmeza.parameters.FloatConsumer;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.RangedParameter;

public final class SpeedCalibrationSession extends RangedParameter implements FloatConsumer {
    public final SpeedCalibrationActivity activity;
    public final SpeedHistoryBuffer leftBuffer;
    public final SpeedHistoryBuffer rightBuffer;

    public SpeedCalibrationSession(SpeedCalibrationActivity activity, SpeedCalibrationActivity bufferActivity, ConvertingFormatter converter) {
        super(converter);
        this.activity = activity;
        this.leftBuffer = new SpeedHistoryBuffer(this, bufferActivity);
        this.rightBuffer = new SpeedHistoryBuffer(this, bufferActivity);

        activity.gpsParameter.addListener(this);
    }

    @Override
    public synchronized void accept(float value) {
        this.leftBuffer.pushSample(this.activity.gpsParameter.value.floatValue());
        Parameter vss = this.activity.vssParameter;
        // With no vssParameter, 0 is pushed, so both buffers still advance one sample per update.
        float vssValue = (vss == null ? 0.0f : vss.value.floatValue());
        this.rightBuffer.pushSample(vssValue);

        SpeedUpdateTask task = this.activity.gpsListener;
        task.activity.runOnUiThread(task);
    }
}
