/*
 * Immutable value pairing a name with a Class. ProfileImportTask keeps the bindings whose type is
 * a PreferenceBase subclass, and PreferenceTree maps their names to resource ids.
 */
package app.profile;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ClassBinding extends a_2 {

    public final String name;
    public final Class type;

    public ClassBinding(Class type, String name) {
        this.name = name;
        this.type = type;
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        // Only an exact ClassBinding matches; null or any other type is unequal.
        if (that == null || ClassBinding.class != that.getClass())
            return result;
        // Arrays.equals compares each element with equals, so the names must be equal strings and
        // the types must be the same Class object.
        result = Arrays.equals(new Object[] { this.name, this.type },
                new Object[] { ((ClassBinding) that).name, ((ClassBinding) that).type });
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(new Object[] { this.name, this.type }) +
                ClassBinding.class.hashCode();
    }

    @Override
    public final String toString() {
        int index = 0;
        Object[] values = new Object[] { this.name, this.type };
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");

        StringBuilder builder = new StringBuilder();
        a_2.r(ClassBinding.class, builder, "[");
        // For name "x" and String.class this appends "a=x, b=class java.lang.String" after
        // whatever a_2.r wrote.
        for (; index < names.length; ++index) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index == names.length - 1) continue;
            builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }
}
