/*
 * Decoder variant whose getNames returns a new empty array for any arguments.
 */
package obd;

import app.main.AdapterType;

public final class NoNamesObdDecoder extends VersionedObdDecoder {
    public NoNamesObdDecoder(byte b, int i) {
        super(b, i);
    }

    @Override
    public final String[] getNames(AdapterType adapterType, String str, boolean z) {
        return new String[0];
    }
}
