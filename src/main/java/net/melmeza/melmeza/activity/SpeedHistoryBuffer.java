/*
 * Sliding window of recent speeds for one side of the calibration session. After each new sample
 * it refits a line, recomputes minValue, maxValue and average, and posts old and new scaled end
 * values to its LineGraph on the UI thread.
 */
package net.melmeza.melmeza.activity;

import app.connection.DispatchTask;
import app.gesture.FloatPoint;
import graph.LineGraph;

public final class SpeedHistoryBuffer extends androidx.emoji2.text.f_2 {
    public final SpeedCalibrationSession owner;
    public float minValue;
    public float maxValue;
    public volatile float average;
    public final LineGraph callback;

    public SpeedHistoryBuffer(SpeedCalibrationSession owner, SpeedCalibrationActivity activity) {
        super(10);
        this.owner = owner;
        this.callback = new LineGraph(activity, 2);
    }

    public final void pushSample(float value) {
        float[][] bufs = (float[][]) this.c;
        float[] buf = bufs[1];
        int len = this.a;

        // Shift buffer: copy [1, len-1] -> [0, len-2]
        System.arraycopy(buf, 1, buf, 0, len - 1);
        ((float[][]) this.c)[1][len - 1] = value;

        float oldMin = this.minValue;
        float oldMax = this.maxValue;

        // Line fit over the samples: x is the slope, y the intercept
        androidx.emoji2.text.f_2.c(this, (FloatPoint) this.b);
        FloatPoint result = (FloatPoint) this.b;

        float intercept = result.y;
        float slope = result.x;
        this.minValue = intercept;
        // minValue and maxValue are the fitted line's values at the first and last slot, so they
        // follow time order, not size. With 10 slots, intercept 50 and slope 1, they are 50 and
        // 59, and average is 54.5.
        this.maxValue = intercept + (float)(len - 1) * slope;
        this.average = intercept + (float)(len - 1) / 2.0f * slope;

        SpeedCalibrationSession session = this.owner;
        SpeedIndicatorView indicator = session.activity.speedHolder;
        LineGraph graph = this.callback;

        // The old ends are captured before the refit, so the graph gets both the previous and the
        // new end values, each passed through the session's scale.
        float[] scaledValues = {
            session.scale(oldMin),
            session.scale(this.minValue),
            session.scale(oldMax),
            session.scale(this.maxValue)
        };

        DispatchTask task = new DispatchTask(4, scaledValues, graph);
        indicator.activity.runOnUiThread(task);
    }
}
