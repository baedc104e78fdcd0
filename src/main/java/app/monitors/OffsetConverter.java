package app.monitors;

import app.listeners.ConvertingFormatter;

/**
 * A converter that shifts the displayed values by a fixed offset.
 */
public final class OffsetConverter extends ConvertingFormatter
{

	public final float offset;

	public OffsetConverter(ConvertingFormatter cf, float of)
	{ super(cf); offset = of; }

	@Override
	public final float parse(String str)
	{ return super.parse(str) - offset; }

	/**
	 * Format the value shifted by the offset.
	 *
	 * @param val the value to format.
	 * @return the formatted text.
	 */
	@Override
	public final String formatUs(Number val)
	{
		return super.formatUs(val.floatValue() + offset);
	}
}
