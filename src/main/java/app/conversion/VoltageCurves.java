/*
 * Holds two shared ServiceDispatcher instances as constants; the private constructor keeps the
 * class from being instantiated.
 */
package app.conversion;

import app.fuel.ServiceDispatcher;

/**
 * Scales for user lookup tables typed in volts: oneByte reads an 8-bit value (5 V = 255, so 51 per
 * volt), twoByte a 16-bit one (5 V = 65535, so 13107 per volt). IntScale picks the factor by kind.
 */
public final class VoltageCurves {
    public static final ServiceDispatcher oneByte = new ServiceDispatcher(23);
    public static final ServiceDispatcher twoByte = new ServiceDispatcher(24);

    private VoltageCurves() {
    }
}
