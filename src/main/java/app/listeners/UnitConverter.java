package app.listeners;

/**
 * Two-way float conversion between a display unit and its base unit; formatters parse through
 * toBase and display through fromBase.
 */
public interface UnitConverter {

	float toBase(float value);
	
	float fromBase(float baseValue);

}
