/*
 * Value kinds with their six-bit type codes. ParameterDecoder matches these codes against the low
 * six bits of a descriptor's size code. The codes have gaps, such as 10 and 12.
 */
package test;

public enum ValueType {
	BIT(1),
	NUMBER(2),
	RPM(3),
	SPEED(4),
	MBAR(5),
	KPA(6),
	TPS(7),
	INJ(8),
	IGN(9),
	RETARD(11),
	TEMP(16),
	PCT(17),
	PCT_SIGNED(18),
	PCT_CHG(19),
	MASSFLOW(22),
	_5V(24),
	_19V(25),
	LAMBDA(30),
	BAR(32),
	MM(33),
	GFORCE(34),
	SIGNED(35),
	SIGNED100(36);

	public final byte code;

	ValueType(int code) {
		this.code = (byte) code;
	}
}
