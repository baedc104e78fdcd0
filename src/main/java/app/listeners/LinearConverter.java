/*
 * Multiplies by a fixed factor to reach the base unit and divides to return; factor 1000 turns 2
 * into 2000.
 */
package app.listeners;

public final class LinearConverter implements UnitConverter {

	public final float factor;

	public LinearConverter(float factor) {
		this.factor = factor;
	}

	@Override
	public final float toBase(float value) {
		return value * factor;
	}

	@Override
	public final float fromBase(float baseValue) {
		return baseValue / factor;
	}

}
