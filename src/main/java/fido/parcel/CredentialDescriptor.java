/*
 * Describes one credential by its type, id bytes and optional transport list, and writes it to a
 * Parcel. The constructor parses the type string into a CredentialType and rethrows a parse
 * failure as IllegalArgumentException. equals compares the id by content and the transports as
 * unordered collections.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.MathUtil;
import com.google.android.gms.common.internal.I_2;
import com.google.android.gms.internal.fido.zzbc;
import com.google.android.gms.internal.fido.zzh;
import fido.base.AbstractSafeParcelable;
import fido.creator.ParcelCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CredentialDescriptor extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CredentialDescriptor> CREATOR;
    public final CredentialType type;
    public final byte[] id;
    public final ArrayList transports;
    static {
        zzbc.zzk(zzh.zza, zzh.zzb);
        CREATOR = new ParcelCreator(19);
    }
    public CredentialDescriptor(String type, byte[] id, ArrayList transports) {
        I_2.i(type);
        try {
            this.type = CredentialType.fromString(type);
        } catch (CredentialTypeException e) {
            throw new IllegalArgumentException(e);
        }
        I_2.i(id);
        this.id = id;
        this.transports = transports;
    }
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CredentialDescriptor)) {
            return false;
        }
        CredentialDescriptor credentialDescriptor = (CredentialDescriptor) obj;
        if (!this.type.equals(credentialDescriptor.type)) {
            return false;
        }
        if (!Arrays.equals(this.id, credentialDescriptor.id)) {
            return false;
        }
        List list = this.transports;
        List otherList = credentialDescriptor.transports;
        // Two null transport lists match and a null and a non-null list don't. Otherwise, mutual
        // containsAll ignores order and repeats, so [a, b] matches [b, a].
        if (list == null && otherList == null) {
            return true;
        }
        return list != null && otherList != null && list.containsAll(otherList) && otherList.containsAll(list);
    }
    @Override
    public final int hashCode() {
        // The id contributes its content hash, so equal byte arrays hash alike, as equals
        // requires.
        return Arrays.hashCode(
                new Object[] {type, Integer.valueOf(Arrays.hashCode(id)), transports});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = MathUtil.beginObjectHeader(20293, parcel);
        // Field 2 always gets the fixed string "public-key", whatever the parsed type holds. The
        // getClass call on type throws NullPointerException first if type is null.
        this.type.getClass();
        MathUtil.writeString(parcel, 2, "public-key", false);
        MathUtil.writeByteArray(parcel, 3, this.id, false);
        MathUtil.writeTypedList(parcel, 4, this.transports, false);
        MathUtil.endObjectHeader(header, parcel);
    }
}
