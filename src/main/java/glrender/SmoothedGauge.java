/*
 * Builds one GaugeInterpolator, with this object as its listener, the given delay and a scale read
 * from the motion smoothing preference. Each accept replaces the gauge's current request with one
 * holding the current uptime, the milliseconds since the previous accept and a SmoothingUpdater
 * carrying the value. It then moves startTime to now.
 */
package glrender;

import android.content.Context;
import android.os.SystemClock;

import app.fuel.ServiceDispatcher;
import app.ui.util.AppUtils;

import net.melmeza.melmeza.gauge.GaugeInterpolator;
import net.melmeza.melmeza.gauge.InterpolationRequest;
import net.melmeza.melmeza.gauge.InterpolatorBuilder;
import net.melmeza.melmeza.gauge.ProgressListener;
import net.melmeza.melmeza.parameters.FloatConsumer;
import net.melmeza.melmeza.preferences.AppPreferences$Gui$MotionSmoothingPreference;

/**
 * Hands each new float value, together with the time since the previous one,
 * to a gauge interpolator that smooths between consecutive values.
 */
public abstract class SmoothedGauge implements ProgressListener, FloatConsumer {
   public final GaugeInterpolator gauge;

   public SmoothedGauge(Context context, int maxLength) {
      var builder = new InterpolatorBuilder();
      builder.listener = this;
      builder.valueFactory = new ServiceDispatcher(20);
      builder.callback = new ServiceDispatcher(21);
      // maxLength becomes the builder's delay.
      builder.delay = maxLength;
      builder.scale = (Float) new AppPreferences$Gui$MotionSmoothingPreference(AppUtils.appContext).getValue();
      gauge = builder.build(context);
   }

   /**
    * Submit a new value
    */
   @Override
   public final void accept(float v) {
      var callback = new SmoothingUpdater(v);
      GaugeInterpolator gauge = this.gauge;
      long uptimeMillis = SystemClock.uptimeMillis();
      // The elapsed time is narrowed to int, so accepts at 1000 ms and 1250 ms give 250. The new
      // request overwrites the previous one instead of queueing behind it.
      gauge.currentRequest = new InterpolationRequest(uptimeMillis, (int) (uptimeMillis - gauge.startTime), callback);
      gauge.startTime = uptimeMillis;
   }
}
