/*
 * Maps percent display values to fractions and back, e.g. 25 becomes 0.25.
 */
package app.listeners;

public final class PercentConverter extends FlaggedBase {

	public PercentConverter(boolean flag) {
		super(flag);
	}

	@Override
	public final float toBase(float value) {
		return value / 100f;
	}

	@Override
	public final float fromBase(float baseV) {
		// NaN and infinities pass through; others are capped at 99, so base 1.5 shows 99.
		return Float.isInfinite(baseV) || Float.isNaN(baseV) ? baseV : Math.min(baseV * 100f, 99);
	}

}
