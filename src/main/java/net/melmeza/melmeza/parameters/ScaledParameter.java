/*
 * Parameter that maps values onto a 0..1 gauge fraction through the formatter's FlaggedBase
 * converter. scaledRange holds the range ends converted with fromBase, in swapped order when the
 * converter's isEnabled flag is set. Every limit, min or max setter recomputes it. scale and
 * zeroFraction clamp into scaledRange and normalise, while fractionOf and the limit texts also
 * swap sides when the flag is set.
 */
package net.melmeza.melmeza.parameters;

import app.parameters.range.RangeParameter;
import app.listeners.FlaggedBase;
import app.listeners.RatioUnit;
import app.listeners.UnitFormatter;
import util.MathUtil;

import java.lang.reflect.InvocationTargetException;

public class ScaledParameter extends Parameter {
    /**
     * The field initialiser runs after Parameter's constructor, so range and secondary are already
     * set when it runs.
     */
    public float[] scaledRange = computeScaledRange();

    public ScaledParameter(int type, String ppid, String str, Object obj, Class<? extends RangeParameter> cls, boolean z, float[] fArr, float[] fArr2, UnitFormatter unitFormatter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super(type, ppid, str, obj, cls, z, fArr, fArr2, unitFormatter);
    }

    @Override
    public final float scale(float f) {
        float fromBase = getConverter().fromBase(f);
        float[] fArr = this.scaledRange;
        float f2 = fArr[0];
        float f3 = fArr[1];
        // With scaledRange [10, 50], a converted 30 gives (30-10)/40 = 0.5 and a converted 60
        // clamps to 1.0. Equal ends make the float division give NaN.
        return (MathUtil.clamp(fromBase, f2, f3) - f2) / (f3 - f2);
    }

    @Override
    public final void setMax(float f) {
        super.setMax(f);
        this.scaledRange = computeScaledRange();
    }

    @Override
    public final void setMin(float f) {
        super.setMin(f);
        this.scaledRange = computeScaledRange();
    }

    @Override
    public final float fractionOf(float f) {
        float[] limits = this.converter.limits;
        float f2 = 0.01f;
        // Uses the RangeParameter limits, not range. With the flag set, a value below limits[0]
        // gives scale(limits[0]) and one above limits[1] gives 0.01; with the flag clear this is
        // reversed, giving 0.01 below and scale(limits[1]) above. An in-range value gives -1.
        if (f < limits[0]) {
            if (getConverter().isEnabled) {
                f2 = scale(limits[0]);
            }
        } else if (f > limits[1]) {
            if (!getConverter().isEnabled) {
                f2 = scale(limits[1]);
            }
        } else {
            f2 = -1.0f;
        }
        return f2;
    }

    @Override
    public final float zeroFraction() {
        float[] fArr = this.scaledRange;
        float f = fArr[0];
        float f2 = fArr[1];
        return (MathUtil.clamp(0.0f, f, f2) - f) / (f2 - f);
    }

    @Override
    public final String getHighText() {
        // With the flag set, the high and low texts are exchanged to match the swapped
        // scaledRange.
        return getConverter().isEnabled ? super.getLowText() : super.getHighText();
    }

    @Override
    public final String getLowText() {
        return getConverter().isEnabled ? super.getHighText() : super.getLowText();
    }

    @Override
    public final void setHighLimit(float f) {
        super.setHighLimit(f);
        this.scaledRange = computeScaledRange();
    }

    @Override
    public final void setLowLimit(float f) {
        super.setLowLimit(f);
        this.scaledRange = computeScaledRange();
    }

    public final float[] computeScaledRange() {
        FlaggedBase flagged = getConverter();
        // With range [0, 100], a clear flag gives [fromBase(0), fromBase(100)] and a set flag
        // gives [fromBase(100), fromBase(0)].
        int ofs = flagged.isEnabled ? 1 : 0;
        float[] fArr = this.range;
        return new float[]{flagged.fromBase(fArr[ofs]), flagged.fromBase(fArr[!flagged.isEnabled ? 1 : 0])};
    }

    public final FlaggedBase getConverter() {
        // Requires the formatter to be a RatioUnit whose converter is a FlaggedBase; anything else
        // throws ClassCastException.
        return (FlaggedBase) ((RatioUnit) secondary).converter;
    }
}
