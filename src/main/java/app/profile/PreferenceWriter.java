package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.core2.MultiModeHelper;
import app.monitors.MonitorListPreference;
import app.prefs.PreferenceBase;
import app.text.StringBuilderFactory;
import flags.ArrayAppender;
import net.melmeza.melmeza.obd.obd1.ObdSettingPreference;

public final class PreferenceWriter extends MultiModeHelper {
    /**
     * Copies the values a preference stores under one key, and those of its children, to another key
     *
     * @param pref        The preference whose values are copied
     * @param profileName The key the values are read from
     * @param profileKey  The key the values are written to
     * @param target      The editor to write into, or null to use a new one that is applied at the end
     */
    public final void writePreferences(PreferenceBase pref, String profileName, String profileKey, SharedPreferences.Editor target) {
        // Recursive calls pass their editor down, so a whole copy lands in one editor and is
        // applied once.
        var editor = (target == null) ? ((SharedPreferences) this.secondary).edit() : target;
        var resources = (Resources) this.primary;

        var titleIds = pref.getTitleIds();
        if (titleIds != null) {
            for (var title : titleIds) {
                // Each title's value is read under the source key and written under the target
                // key.
                putPreferenceValue(editor, profileKey, title, getPreferenceValue(profileName, resources.getString(title)));
            }
        }

        Object[] parsedChildren = pref.getChildren(profileName);
        PreferenceBase[] associateChildren;
        if (parsedChildren == null) {
            associateChildren = null;
        } else if (parsedChildren.length == 0) {
            associateChildren = (PreferenceBase[]) parsedChildren;
        } else {
            int count = 0;
            // Filtering works in place, so it runs on a copy and leaves the array from getChildren
            // untouched.
            parsedChildren = Arrays.copyOf(parsedChildren, parsedChildren.length);
            for (int m = 0, parsedChildrenLength = parsedChildren.length; m < parsedChildrenLength; m++) {
                var parsedChild = parsedChildren[m];
                // MonitorListPreference and ObdSettingPreference children are never copied.
                if (!(parsedChild instanceof MonitorListPreference)
                        && !(parsedChild instanceof ObdSettingPreference)) {
                    parsedChildren[count] = parsedChild;
                    count++;
                }
            }
            // Arrays.copyOf keeps the array's runtime type, so this cast holds exactly when
            // getChildren returned a PreferenceBase array.
            associateChildren = (PreferenceBase[]) Arrays.copyOf(parsedChildren, count);
        }
        if (associateChildren != null) {

            // Child keys lose this many leading characters, which are replaced by profileKey. With
            // source "p1", key "p1_a" and target "p2", the result is "p2_a".
            var idx_start = profileName.length();
            for (var child : associateChildren) {
                var children = child.getKeys();

                if (children != null) {
                    // copy every key of the child under the new profile key and collect the new keys
                    var remap = new String[0];
                    for (String key : (Set<String>) children) {
                        var subkey = StringBuilderFactory.create(profileKey).append(key.substring(idx_start)).toString();
                        remap = (String[]) ArrayAppender.append(remap, subkey);
                        try {
                            // Nested values go into the same editor as this level.
                            this.writePreferences(child, key, subkey, editor);
                        } catch (Exception e) {
                            // Any failure aborts the whole copy. A top-level call then never
                            // reaches apply, so nothing is written.
                            throw new RuntimeException("PR_IO_CO_CO", e);
                        }
                    }
                    // The new keys are listed under profileKey plus the child's resource string.
                    var tag = StringBuilderFactory.create(profileKey).append(resources.getString(child.resId)).toString();
                    var keys = new HashSet<String>(remap.length);
                    for (var e : remap) {
                        Objects.requireNonNull(e);
                        // A repeated new key throws instead of being merged.
                        if (!keys.add(e)) {
                            throw new IllegalArgumentException("duplicate element: " + e);
                        }
                    }
                    editor.putStringSet(tag, Collections.unmodifiableSet(keys));
                }
            }
        }
        if (target == null) {
            // Only the outermost call applies, after every nested write.
            editor.apply();
        }
    }

    public PreferenceWriter(Context context, int flags) {
        super(context, flags);
    }
}
