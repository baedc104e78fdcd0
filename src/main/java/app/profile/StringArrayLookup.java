/*
 * Maps a preference key to a default string from a fixed array. In mode 1 it takes the entry at
 * the key's index in the provider, falling back to the first entry when that index is out of
 * range. Mode 0, used with the protocol array, picks one of the first two entries. label and
 * detail both return the whole array as text.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

public class StringArrayLookup extends KeyedValue {
    public final SortedProfileBase provider;

    public final int mode;

    public StringArrayLookup(ProtocolSettings settings, String[] values) {
        super(values, 0);
        this.mode = 1;
        this.provider = settings;
    }

    public StringArrayLookup(SortedProfileBase profileBase, Context context, int resId) {
        super(context.getResources().getStringArray(resId), 0);
        this.mode = 1;
        this.provider = profileBase;
    }

    public StringArrayLookup(Context context, ProtocolSettings settings) {
        super(context.getResources().getStringArray(R.array.obd1_protocols), 0);
        this.mode = 0;
        this.provider = settings;
    }

    @Override
    public String resolve(String key) {
        switch (this.mode) {
            case 1: {
                try {
                    // An index of -1 or one past the array end throws here and is caught, so the
                    // first entry is returned.
                    return (((String[]) this.value)[provider.indexOf(key)]);
                } catch (IndexOutOfBoundsException e) {
                    return (((String[]) this.value)[0]);
                }
            }
            default: {
                // picks one of the first two entries by the lowest bit of the key's index
                return (((String[]) this.value))[((ProtocolSettings) provider).indexOf(key) & 1];
            }
        }
    }

    @Override
    public String label() {
        return java.util.Arrays.toString((String[]) this.value);
    }

    @Override
    public String detail() {
        return java.util.Arrays.toString((String[]) this.value);
    }
}
