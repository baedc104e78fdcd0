/*
 * Key pairing a ParameterDefinition with an int index, with equality, hash code and text all built
 * from just these two values.
 */
package net.melmeza.melmeza.obd.obd1;

import java.util.Arrays;

public final class Obd1PidKey extends com.google.android.gms.internal.ads.a_2 {
	public final ParameterDefinition definition;
	public final int index;

	public Obd1PidKey(final ParameterDefinition definition, final int n) {
		this.definition = definition;
		this.index = n;
	}

	public boolean equals(final Object o) {
		// Equal only to another object of exactly this class whose definition is equal by its own
		// equals and whose index is the same.
		return o != null && Obd1PidKey.class == o.getClass() && Arrays.equals(new Object[]{this.definition, this.index}, new Object[]{((Obd1PidKey) o).definition, ((Obd1PidKey) o).index});
	}

	public int hashCode() {
		// Adds the class hash to the hash of both values, so keys that are equal get equal hashes.
		return 31 * Arrays.hashCode(new Object[]{this.definition, this.index}) + Obd1PidKey.class.hashCode();
	}

	public String toString() {
		final Object[] array = {this.definition, this.index};
		// Labels "a" and "b" pair in order with definition and index, so an index of 3 gives "b=3"
		// before the closing bracket.
		final String[] array2 = "a;b".isEmpty() ? new String[0] : "a;b".split(";");
		final StringBuilder sb = new StringBuilder();
		com.google.android.gms.internal.ads.a_2.r(Obd1PidKey.class, sb, "[");
		for (int i = 0; i < array2.length; ++i) {
			sb.append(array2[i]).append("=").append(array[i]);
			if (i != array2.length - 1) {
				sb.append(", ");
			}
		}
		return sb.append("]").toString();
	}
}
