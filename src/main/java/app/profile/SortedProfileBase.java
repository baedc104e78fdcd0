/*
 * ProfileBase whose entry keys come back sorted by a SortComparator built with this profile and 1.
 */
package app.profile;

import android.content.Context;

import java.util.Arrays;

public abstract class SortedProfileBase extends ProfileBase {

    @Override
    public final String[] entryKeys() {
        String[] keys = super.entryKeys();

        SortComparator cmp = new SortComparator(this, 1);
        // Sorts the fresh copy returned by super, so the key set itself is left untouched.
        Arrays.sort(keys, cmp);

        return keys;
    }

    public SortedProfileBase(Context context, String name, int resId, int type) {
        super(context, name, resId, type);
    }
}
