/*
 * Converts reciprocally between a base consumption value and a distance-per-volume display, using
 * the litre and kilometre converters captured at construction.
 */
package app.listeners;

public final class FuelEconomyConverter extends FlaggedBase {

	public final float scale;
	public final float inverseScale;

	@Override
	public final float toBase(float value) {
		return scale / value;
	}

	@Override
	public final float fromBase(float baseV) {
		return inverseScale / baseV;
	}

	public FuelEconomyConverter() {
		super(true);
		float litreInBase = Units.litreUnit.converter.toBase(1f);
		float kmInBase = Units.kilometreUnit.converter.toBase(1f);
		// Example: if one litre and one km each map to base 1, scale is 1 and display 20 becomes
		// 0.05.
		scale = litreInBase / kmInBase;
		inverseScale = Units.kilometreUnit.converter.fromBase(1f) / Units.litreUnit.converter.fromBase(1f);
	}

}
