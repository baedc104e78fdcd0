/*
 * Value object that holds an enabled flag and a label copied from a ValueHolder. equals and
 * hashCode are defined over these fields.
 */
package auth;

import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.internal.I_2;

import java.util.Arrays;

import net.melmeza.melmeza.activity.ValueHolder;

public final class ExtraFlags implements e_2 {
    /**
     * Built once at class load from a holder whose first value is Boolean.FALSE. Its label is
     * whatever holder.second holds after construction.
     */
    public static final ExtraFlags DEFAULT;
    public final boolean enabled;
    public final String label;

    static {
        ValueHolder holder = new ValueHolder(7, false);
        holder.first = Boolean.FALSE;
        DEFAULT = new ExtraFlags(holder);
    }

    public ExtraFlags(ValueHolder holder) {
        // holder.first must be a Boolean and holder.second a String, or the casts throw.
        this.enabled = ((Boolean) holder.first).booleanValue();
        this.label = (String) holder.second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExtraFlags)) {
            return false;
        }
        ExtraFlags extraFlags = (ExtraFlags) obj;
        extraFlags.getClass();
        return I_2.l(null, null) && this.enabled == extraFlags.enabled && I_2.l(this.label, extraFlags.label);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three slots equals looks at, with a null in the first.
        return Arrays.hashCode(new Object[]{null, Boolean.valueOf(this.enabled), this.label});
    }
}
