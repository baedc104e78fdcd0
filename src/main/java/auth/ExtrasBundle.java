/*
 * Wraps a Bundle and gives it equality by content. Two wrappers are equal when both bundles are
 * null, or when they have the same size and key set and I_2.l accepts every pair of values.
 */
package auth;

import android.os.Bundle;

import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.internal.I_2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public final class ExtrasBundle implements e_2 {
    /**
     * Shared instance that wraps a new empty Bundle.
     */
    public static final ExtrasBundle EMPTY = new ExtrasBundle(new Bundle());
    public final Bundle bundle;

    public ExtrasBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        Set<String> keys;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExtrasBundle)) {
            return false;
        }
        Bundle bundle = ((ExtrasBundle) obj).bundle;
        Bundle bundle2 = this.bundle;
        if (bundle2 == null || bundle == null) {
            if (bundle2 != bundle) {
                return false;
            }
        } else if (bundle2.size() != bundle.size()) {
            return false;
        } else {
            keys = bundle2.keySet();
            if (!keys.containsAll(bundle.keySet())) {
                return false;
            }
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String str = it.next();
                if (!I_2.l(bundle2.get(str), bundle.get(str))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Bundle bundle = this.bundle;
        return Arrays.hashCode(new Object[]{bundle});
    }
}
