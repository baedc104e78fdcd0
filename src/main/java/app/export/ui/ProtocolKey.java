/*
 * Value key pairing a LogLocation with a byte type. equals and hashCode compare both fields
 * through two-element Object arrays, with the byte boxed by Byte.valueOf. Two keys match when
 * their locations are equal by LogLocation.equals and their bytes are equal. toString pairs the
 * labels "a" and "b" with the two fields.
 */
package app.export.ui;

import app.core.LogLocation;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ProtocolKey extends a_2 {
    public final LogLocation file;
    public final byte type;

    public ProtocolKey(LogLocation location, byte type) {
        this.file = location;
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        // The exact class check means a subclass or other type is never equal, even with the same
        // fields.
        return obj != null && ProtocolKey.class == obj.getClass() && Arrays.equals(new Object[]{this.file, Byte.valueOf(this.type)}, new Object[]{((ProtocolKey) obj).file, Byte.valueOf(((ProtocolKey) obj).type)});
    }

    @Override
    public final int hashCode() {
        // Built from the same array as equals, so equal keys always give equal hashes.
        return ProtocolKey.class.hashCode() + (Arrays.hashCode(new Object[]{this.file, Byte.valueOf(this.type)}) * 31);
    }

    @Override
    public final String toString() {
        String[] strArr;
        Object[] objArr = {this.file, Byte.valueOf(this.type)};
        if ("a;b".length() == 0) {
            strArr = new String[0];
        } else {
            strArr = "a;b".split(";");
        }
        Class<ProtocolKey> cls = ProtocolKey.class;
        StringBuilder sb = new StringBuilder();
        a_2.r(cls, sb, "[");
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]).append("=").append(objArr[i]);
            if (i != strArr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
