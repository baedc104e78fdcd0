/*
 * Converter whose formula is picked by conversionType. Type 13 and any unlisted type use the
 * default formula, which multiplies by 1000.
 */
package test;

public final class UnitConverter implements Converter {
    public final int conversionType;
    public final DataLogRequestHandler owner;

    public UnitConverter(DataLogRequestHandler owner, int conversionType) {
        this.conversionType = conversionType;
        this.owner = owner;
    }

    @Override
    public final int convert(float value) {
        int v2;
        switch (this.conversionType) {
            // For example, 10 gives 40.
            case 0 -> v2 = (int) (value * 2.0f + 20.0f);
            case 1 -> v2 = (int) (value * 2.0f);
            // The Celsius-to-Fahrenheit formula: 100 gives 212.
            case 2 -> v2 = (int) (value * 9.0f / 5.0f + 32.0f);
            case 3 -> v2 = (int) (value * 100.0f);
            // Types 4 and 8 narrow the result to a byte and widen it back, so results above 127
            // come out negative. For example, 5.0 × 51 = 255 returns -1.
            case 4 -> v2 = (byte) ((int) (value * 51.0f));
            case 5 -> v2 = (int) (value * 4.0f);
            case 6 -> v2 = (int) ((value - 6.0f) * 20.0f);
            // For example, 1.0 gives 32768.
            case 7 -> v2 = (int) (value * 32768.0f);
            case 8 -> v2 = (byte) ((int) (value * 2.55d));
            case 9 -> v2 = (int) (value * 1.28f + 128.0f);
            case 10 -> v2 = (int) (value / 5.0f);
            // For example, 2500 gives 25.
            case 11 -> v2 = (int) (value * 10.0f / 1000.0f);
            // For example, 0 gives 20.
            case 12 -> v2 = (int) ((value + 10.0f) * 2.0f);
            default -> v2 = (int) (value * 1000.0f);
        }
        return v2;
    }
}
