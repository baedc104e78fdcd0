/*
 * A converter chosen by a kind number instead of by subclass. For each kind, toBase and fromBase
 * are inverses: 212 °F goes to base 100 and back to 212.
 */
package app.units;

import app.listeners.UnitConverter;

/**
 * Fixed conversions chosen by kind: 5 is degrees Fahrenheit over a Celsius base; every other kind
 * (4 is the default converter) leaves values unchanged.
 */
public final class PresetConverter implements UnitConverter {
    public final int kind;

    public PresetConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public float toBase(float value) {
        switch (this.kind) {
            case 5:
                // The offset is subtracted before scaling: 50 °F gives (50 - 32) * 5 / 9 = 10 °C.
                return (value - 32f) * 5f / 9f;
            default:
                return value;
        }
    }

    @Override
    public float fromBase(float baseValue) {
        switch (this.kind) {
            case 5:
                return baseValue * 9f / 5f + 32f;
            default:
                return baseValue;
        }
    }
}
