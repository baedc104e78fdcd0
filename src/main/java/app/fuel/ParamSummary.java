/*
 * Immutable pair of texts produced by ParamLoader.buildSummary, compared, hashed and printed by
 * value.
 */
package app.fuel;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ParamSummary extends a_2 {
    /**
     * Holds the unit string from buildSummary, while text holds the joined parameter labels.
     */
    public final String summary;
    public final String text;

    /**
     * The first argument becomes text and the second becomes summary, the reverse of the field
     * declaration order.
     */
    public ParamSummary(String str, String str2) {
        this.text = str;
        this.summary = str2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj != null && ParamSummary.class == obj.getClass()) {
            Object[] objArr = {this.text, this.summary};
            ParamSummary paramSummary = (ParamSummary) obj;
            if (Arrays.equals(objArr, new Object[]{paramSummary.text, paramSummary.summary})) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The hash covers the same two fields that equals compares, with the class hash added.
        return ParamSummary.class.hashCode() + (Arrays.hashCode(new Object[]{this.text, this.summary}) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        Object[] objArr = {this.text, this.summary};
        // Prints text under label a and summary under label b.
        String[] strArr = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        Class<ParamSummary> cls = ParamSummary.class;
        StringBuilder sb = new StringBuilder();
        a_2.r(cls, sb, "[");
        for (int i6 = 0; i6 < strArr.length; i6++) {
            sb.append(strArr[i6]);
            sb.append("=");
            sb.append(objArr[i6]);
            if (i6 != strArr.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
