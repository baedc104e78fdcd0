/*
 * Turns amounts gathered over time intervals into a smoothed rate gauge. accumulate divides each
 * amount by its interval and folds the rate into the current value through a weighted mean. An
 * amount that arrives with no elapsed time is kept in storedValue and added to the next one. The
 * constructor reads that pending amount back from its own preference slot, and save writes it
 * there, so it outlasts a restart. computeValue scales the rate by the owner profile's
 * scaledLimit.
 */
package app.fuel;

import android.content.Context;

import app.listeners.UnitFormatter;

import timing.Timestamp;

import math.curve.WeightedMean;

import parameters.NumberParameter;
import parameters.ParameterPreference;

import app.ui.util.AppUtils;

public final class AccumulatingGauge extends NumberParameter {
  public final int mode;
  public final FuelGaugeProfile owner2;
  public final WeightedMean smoother = new WeightedMean(5.0, 0);
  public final int slot;
  public Number storedValue;

  public AccumulatingGauge(final FuelGaugeProfile parent, final Context ctx,
                           final int key, final int hint, final int reset, Number defaultValue, UnitFormatter unitFormatter, int mode) {
    super(parent, ctx, key, hint, defaultValue, unitFormatter);
    this.mode = mode;
    this.owner2 = parent;
    this.slot = reset;
    try {
      final String storedStr = (String) new ParameterPreference(this, ctx, this.slot).getValue();
      // An empty stored string means no amount is pending; any other string is parsed with
      // defaultValue.
      this.storedValue = storedStr.isEmpty() ? null : (Number) AppUtils.parseValue(storedStr, defaultValue);
    } catch (final Exception exc) {
      throw new RuntimeException("_valueToEmpty", exc);
    }
  }

  @Override
  public final void onUpdate(final Timestamp reason) {
  }

  @Override
  public synchronized final void save(final Context ctx) {
    super.save(ctx);
    final Number val = this.storedValue;
    if (val != null) {
      new ParameterPreference(this, ctx, this.slot).trySetValue(val.toString());
    }
  }

  @Override
  public final Number computeValue() {
    // Example: a scaledLimit of 20 and a value of 15.0 give 300.0.
    return this.owner2.scaledLimit * getValue().doubleValue();
  }

  public synchronized final void accumulate(final double deltaTime, final Number accumulated) {
    Number total = accumulated;
    // Fold in an amount that was kept back while no time had passed.
    if (this.storedValue != null) {
      // Mode 0 holds Double amounts and every other mode Long ones; a mismatched boxed type throws
      // ClassCastException here.
      switch(this.mode){
        case 0:
          total = (Double) total + (Double) this.storedValue;
          break;
        default:
          total = (Long) total + (Long) this.storedValue;
      }

      this.storedValue = null;
    }

    // With deltaTime zero or negative there is no rate to take, so the whole total waits for a
    // later call.
    if (deltaTime > .0D) {
      final double rate = total.doubleValue() / deltaTime;
      double smoothedRate = smoother.weightedAverage(
              getValue().doubleValue(), rate, deltaTime);
      Number result;
      switch(this.mode){
        case 0:
          result = smoothedRate;
          break;
        default:
          // Modes other than 0 truncate the smoothed rate toward zero, so 2.9 becomes 2.
          result = (long) smoothedRate;
      }

      setValue(result);
    } else {
      storedValue = total;
    }
  }
}
