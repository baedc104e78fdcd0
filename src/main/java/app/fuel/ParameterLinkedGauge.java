/*
 * Derives the fuel level from an observed parameter that holds a percentage. Each label update
 * converts the parameter's value to litres of maxValue, stores it in the profile's scaledLimit and
 * sets the alarm level. The gauge observes the parameter from construction until release.
 */
package app.fuel;

import android.content.Context;

import app.listeners.CallbackHandler;
import app.listeners.Units;

import timing.Timestamp;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.TextListener;

import parameters.NumberParameter;

import app.gauge2.ParamRegistry;

import signal.SignalLevel;

public final class ParameterLinkedGauge extends NumberParameter implements ParameterGauge, TextListener {
  public final Parameter parameter;
  public final FuelGaugeProfile owner3;

  @Override
  public final void onLabel(final String label) {
    // A "-" label means no reading, so the level and the alarm keep their last values.
    if (!"-".equals(label)) {
      int value = parameter.value.intValue();
      // Example: 40 percent of a maxValue of 55 gives 22.0. The value is truncated to int first,
      // so 40.9 counts as 40.
      this.owner3.scaledLimit = (float) value / 100.0F * this.owner3.maxValue;
      this.setValue(value);

      CallbackHandler unit = this.owner3.unit;
      SignalLevel level = this.owner3.scaledLimit < this.owner3.threshold ? SignalLevel.HIGH : SignalLevel.LOW;
      unit.applyValue(level);
    }
  }

  @Override
  public final void onUpdate(final Timestamp reason) {
  }

  @Override
  public final boolean isLinked() {
    return false;
  }

  @Override
  public final void onName(String name) {
    this.onLabel(name);
  }

  @Override
  public final Number computeValue() {
    return this.owner3.scaledLimit;
  }

  @Override
  public final void release(ParamRegistry registry) {
    this.parameter.unobserve(this);
  }

  public ParameterLinkedGauge(final FuelGaugeProfile owner, final Context ctx, final Parameter parameter) {
    super(owner, ctx, 2131952371, 2131952457, 0, Units.litreUnit);

    this.owner3 = owner;
    this.parameter = parameter;

    // The first level comes from the stored value, before any update arrives.
    this.owner3.scaledLimit = (float) ((Integer) this.getValue()).intValue() / 100.0F * this.owner3.maxValue;
    parameter.observe(this);
  }
}
