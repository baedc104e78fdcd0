/*
 * Parcelable wrapper around one boolean flag, compared and hashed by that flag alone.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.MathUtil;
import fido.base.AbstractSafeParcelable;
import fido.creator.ParcelCreator;

import java.util.Arrays;

public final class BooleanFlagParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanFlagParcel> CREATOR = new ParcelCreator(14);
    public final boolean enabled;
    public BooleanFlagParcel(boolean enabled) {
        this.enabled = enabled;
    }
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanFlagParcel)) {
            return false;
        }
        return this.enabled == ((BooleanFlagParcel) obj).enabled;
    }
    @Override
    public final int hashCode() {
        // Hashes the boxed flag, consistent with equals, which compares only the flag.
        return Arrays.hashCode(new Object[] { Boolean.valueOf(this.enabled) });
    }
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The flag goes out as field 1, written as an int (1 for true, 0 for false) between the
        // object header calls.
        int header = MathUtil.beginObjectHeader(20293, parcel);
        MathUtil.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(enabled ? 1 : 0);
        MathUtil.endObjectHeader(header, parcel);
    }
}
