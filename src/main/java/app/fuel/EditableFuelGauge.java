/*
 * Models a fuel level that the user edits. The stored value is fuel used, and the remaining level
 * is the saved capacity minus it, never below zero. The remaining level goes into the owner
 * profile's scaledLimit, which computeValue returns and the profile's other gauges read. The
 * constructor registers two derived parameters in a ParamRegistry, the level in litres and as a
 * percentage of maxValue. release removes both when another gauge replaces this one.
 */
package app.fuel;

import android.content.Context;

import app.listeners.CallbackHandler;
import app.listeners.Units;

import timing.Timestamp;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterException;

import parameters.DoubleParameter;

import app.profile.RefuelPreference;

import app.gauge2.ParamRegistry;
import app.gauge2.ParamFactory;

import signal.SignalLevel;

public final class EditableFuelGauge extends DoubleParameter implements ParameterGauge {
    public final Parameter lowParameter;

  public final Parameter highParameter;

  public final FuelGaugeProfile owner4;

    public float baseValue;

    @Override
    public final boolean isLinked() {
    return true;
  }

  @Override
  public final Number computeValue() {
    return owner4.scaledLimit;
  }

  @Override
  public final void release(final ParamRegistry parameterControl) {
    parameterControl.discard(lowParameter.name2);
    parameterControl.discard(highParameter.name2);
  }

  @Override
  public final void setValue(final Number value) {
    // Every set goes through updateValue, which casts to Double, so any other Number type throws
    // ClassCastException.
    updateValue((Double) value);
  }

  @Override
  public final synchronized void addValue(final Double value) {
    super.addValue(value);
    CallbackHandler unit = this.owner4.unit;
    // HIGH while the remaining level is below the threshold, for example 4.5 against 5.0, and LOW
    // at or above it.
    SignalLevel level = this.owner4.scaledLimit < this.owner4.threshold ? SignalLevel.HIGH : SignalLevel.LOW;
    unit.applyValue(level);
  }

    public final synchronized void updateValue(final Double val) {
    // Example: a base of 50 with 12.5 used leaves 37.5; with 60 used it leaves 0, not -10.
    this.owner4.scaledLimit = Math.max(this.baseValue - val.floatValue(), 0.0F);
    super.setValue(val);

      this.lowParameter.setCurrentValue(this.owner4.scaledLimit);
      Parameter percentParameter = this.highParameter;
      FuelGaugeProfile owner = this.owner4;
      // Example: 37.5 left of a maxValue of 50 gives 75 percent.
      percentParameter.setCurrentValue(owner.scaledLimit / owner.maxValue * 100.0F);

  }

    public EditableFuelGauge(final FuelGaugeProfile owner4, final Context ctx, final ParamRegistry parameterControl) {
        super(owner4, ctx, 2131952371, 2131952453, Units.litreUnit);
        this.owner4 = owner4;

        String id = (String) owner4.first;
        float capacity = ((Float) (new RefuelPreference(ctx, id)).getNumberValue()).floatValue();
        this.baseValue = capacity;
        // Here getValue is the fuel used, as loaded by the base constructor.
        float left = Math.max(capacity - ((Double) this.getValue()).floatValue(), .0F);

        // scaledLimit is set at construction, so computeValue is correct before any update.
        owner4.scaledLimit = left;

        try {
            ParamFactory levelBuilder = new ParamFactory();
            levelBuilder.setNameFromResource(2131951888);
            levelBuilder.setFormattedText((String) owner4.second, 2131952372);
            // The litre parameter's choices run from "0" to maxValue, both as strings.
            levelBuilder.choices = new String[]{"0", String.valueOf(owner4.maxValue)};
            levelBuilder.validator = Units.litreUnit;
            // Both names end in the profile id, so each profile registers its own pair, and
            // release discards them by the same names.
            this.lowParameter = levelBuilder.create(2147418242, "FL$LVL" + id);
            parameterControl.store(lowParameter.name2, this.lowParameter);

            ParamFactory percentBuilder = new ParamFactory();
            percentBuilder.setNameFromResource(2131951888);
            percentBuilder.setFormattedText((String) owner4.second, 2131952373);
            percentBuilder.setChoicesFromResource(2130903521);
            percentBuilder.validator = Units.percentUnit;
            this.highParameter = percentBuilder.create(2147418242, "FL$LVL%" + id);
            parameterControl.store(highParameter.name2, this.highParameter);
        } catch (final ParameterException exc) {
            throw new RuntimeException("FU_LE_PR_PA_US", exc);

        }

    }

    /**
     * A new capacity calls onUpdate, saves the gauge, and then stores the capacity in the same
     * preference the constructor reads it from.
     */
    public final synchronized void saveValue(final Context ctx, final float newCapacity) {
    this.baseValue = newCapacity;
    onUpdate(Timestamp.now());
    this.save(ctx);
    (new RefuelPreference(ctx, (String) this.owner4.first)).trySetValue(String.valueOf(Float.valueOf(newCapacity)));
  }
}
