/*
 * Formats an amount per litre with three decimals; its converter wraps the inherited litre
 * converter with toBase and fromBase swapped.
 */
package app.listeners;

public final class DefaultUnitSettings extends ConvertingFormatter {

	public DefaultUnitSettings() {
		super(Units.litreUnit);
		unit = Units.noUnit.unit + "/" + Units.litreUnit.unit;
		setDecimals(3);
		converter = new ProxyDelegate(this);
	}

}
