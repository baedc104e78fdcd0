/*
 * Applier that writes a group of nested entries, each under its own indexed key, then stores the
 * set of those keys. An entry with an explicit resId uses that index; any other entry takes the
 * lowest free index that no other entry claims. Keys are built with PreferenceBase.buildKey from
 * the index and the caller's key.
 */
package app.profile;

import android.content.SharedPreferences;

import app.core2.MultiModeHelper;
import app.prefs.PreferenceBase;
import com.google.android.gms.internal.ads.a_2;
import flags.ArrayAppender;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class StringSetGroup extends a_2
    implements PreferenceApplier {

    public final int resId;

    public final ConditionalEntry[] entries;

    public StringSetGroup(int resId, ConditionalEntry[] entries) {
        this.resId = resId;
        this.entries = entries;
    }

    @Override
    public final void apply(MultiModeHelper context,
                            SharedPreferences.Editor editor,
                            String key) {
        ConditionalEntry[] entryArray = this.entries;
        String[] keyArray = null;
        int nextIndex = 0;
        // Example: resIds [null, 0, null] get indexes 1, 0 and 2; the first entry skips 0 because
        // the second entry claims it.
        for (ConditionalEntry entry : entryArray) {
            Integer resId = entry.resId;
            int following;
            if (resId == null) {
                // take the lowest index that no other entry claims explicitly
                label: for (; ; ) {
                    following = nextIndex + 1;
                    for (ConditionalEntry other : entryArray) {
                        if (other != entry &&
                            Integer.valueOf(nextIndex).equals(other.resId)) {
                            nextIndex = following;
                            continue label;
                        }
                    }
                    break;
                }
            } else {
                // An explicit index does not advance the automatic counter, which resumes from its
                // earlier value afterwards.
                following = nextIndex;
                nextIndex = resId;
            }
            String entryKey = PreferenceBase.buildKey(nextIndex, key);
            PreferenceApplier[] appliers = entry.appliers;
            for (PreferenceApplier applier : appliers) {
                applier.apply(context, editor, entryKey);
            }
            keyArray = (String[])ArrayAppender.append(keyArray, entryKey, String.class);
            nextIndex = following;
        }
        // With a null key, the slot writes stay queued, but no key set is stored and no duplicate
        // check runs.
        if (key == null) return;
        HashSet set = new HashSet(keyArray.length);
        Object[] keyArray2 = keyArray;
        int keyCount = keyArray2.length;
        int index = 0;
        // Two entries with the same explicit resId produce the same key. That ends here with
        // IllegalArgumentException, after their appliers have already written to the editor; a
        // null key throws NullPointerException.
        while (index < keyCount) {
            String item = (String)keyArray2[index];
            Objects.requireNonNull(item);
            if (set.add(item)) {
                ++index;
                continue;
            }
            throw new IllegalArgumentException("duplicate element: " + item);
        }
        Set set2 = Collections.unmodifiableSet(set);
        // The unmodifiable set is stored under this group's resId.
        context.putPreferenceValue(editor, key, this.resId, set2);
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that == null || StringSetGroup.class != that.getClass()) return result;
        // entries is compared as an array reference, so distinct arrays with equal contents are
        // unequal.
        result = Arrays.equals(new Object[]{this.resId, this.entries},
                new Object[]{((StringSetGroup)that).resId, ((StringSetGroup)that).entries});
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(new Object[]{this.resId, this.entries}) +
                StringSetGroup.class.hashCode();
    }

    @Override
    public final String toString() {
        int index = 0;
        Object[] values = new Object[] { this.resId, this.entries };
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        a_2.r(StringSetGroup.class, builder, "[");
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
