/*
 * Decodes a packed parameter descriptor. The low 16 bits hold the id, and bits 16 to 23 hold a
 * size/type code. The top two bits of that code set the value width to 1, 2 or 4 bytes. Each
 * decoder reserves that many bytes at the end of the context's buffer, so the order of
 * construction fixes every offset. The low six bits pick a ValueType, and that type picks the
 * Converter.
 */
package test;

import hobd.BasicConverter;

public final class ParameterDecoder {
	public static final BasicConverter IDENTITY = new BasicConverter(5);
	public final byte byteLength;
	public final Converter converter;
	public final int bitIndex;
	public final DataLogRequestHandler context;
	public final short parameterId;

	public final byte sizeCode;
	public final String name;
	public final int offset;

	public ParameterDecoder(DataLogRequestHandler context, int packed, String name) {
		this.context = context;
		// For example, 0x8B0012 gives id 0x12 and code 0x8B, which means 2 bytes and type 11
		// (RETARD), and so UnitConverter(1).
		this.parameterId = (short) packed;
		byte sizeCode = (byte) (packed >> 16);
		this.sizeCode = sizeCode;
		this.name = name;
		// the two top bits of the code give the value width
		byte size = switch (sizeCode & 0xC0) {
			case 0x40 -> 1;
			case 0x80 -> 2;
			case 0xC0 -> 4;
			// A code whose top two bits are 00 throws.
			default -> throw new IllegalArgumentException("unsupported size=0x" + Integer.toHexString(sizeCode & 0xC0));
		};
		this.byteLength = size;
		// For example, with bufferSize 3 this decoder gets offset 3 and bufferSize becomes 5.
		this.offset = context.bufferSize;
		context.bufferSize += size;
		byte typeCode = (byte) (sizeCode & 0x3F);
		// A type code that matches no ValueType falls back to NUMBER, which uses the identity
		// converter.
		ValueType kind = ValueType.NUMBER;
		for (ValueType candidate : ValueType.values()) {
			if (candidate.code == typeCode) {
				kind = candidate;
				break;
			}
		}
		// BIT values get bitIndex 1. Every other kind gets -1.
		this.bitIndex = kind == ValueType.BIT ? 1 : -1;
		this.converter = switch (kind) {
			case BIT, NUMBER, MBAR, GFORCE, SIGNED -> IDENTITY;
			case RPM -> new UnitConverter(context, 5);
			case SPEED, PCT_CHG, SIGNED100 -> new UnitConverter(context, 3);
			case KPA -> new UnitConverter(context, 10);
			case TPS -> new UnitConverter(context, 12);
			case INJ, MASSFLOW, MM -> new UnitConverter(context, 13);
			case IGN -> new UnitConverter(context, 0);
			case RETARD -> new UnitConverter(context, 1);
			case TEMP -> new UnitConverter(context, 2);
			case PCT -> new UnitConverter(context, 8);
			case PCT_SIGNED -> new UnitConverter(context, 9);
			case _5V -> new UnitConverter(context, 4);
			case _19V -> new UnitConverter(context, 6);
			case LAMBDA -> new UnitConverter(context, 7);
			case BAR -> new UnitConverter(context, 11);
		};
	}
}
