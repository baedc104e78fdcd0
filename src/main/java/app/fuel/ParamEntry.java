/*
 * Immutable pair of a parameter name and the operation that joins it to the entry before it.
 * Equality and hashing cover both fields, so entries compare and hash as a unit.
 */
package app.fuel;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ParamEntry extends a_2 {
    public final String operation;
    public final String parameterName;

    /**
     * The first argument becomes parameterName and the second becomes operation, the reverse of
     * the field declaration order.
     */
    public ParamEntry(String str, String str2) {
        this.parameterName = str;
        this.operation = str2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj != null && ParamEntry.class == obj.getClass()) {
            Object[] objArr = {this.parameterName, this.operation};
            ParamEntry paramEntry = (ParamEntry) obj;
            if (Arrays.equals(objArr, new Object[]{paramEntry.parameterName, paramEntry.operation})) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Adds the class hash to a hash over the same two fields that equals compares, so equal
        // entries always hash alike.
        return ParamEntry.class.hashCode() + (Arrays.hashCode(new Object[]{this.parameterName, this.operation}) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        Object[] objArr = {this.parameterName, this.operation};
        // Labels a and b pair with parameterName and operation in that order; each label is
        // followed by = and its value, with entries separated by commas.
        String[] strArr = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        Class<ParamEntry> cls = ParamEntry.class;
        StringBuilder sb = new StringBuilder();
        a_2.r(cls, sb, "[");
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != strArr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
