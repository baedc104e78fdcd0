/*
 * Exports stored profile preferences through a MultiRoleHolder writer as nested named groups.
 * collectEntries walks a preference and its children depth-first. Output names come from a cache
 * that maps resource ids to ClassBinding names, and ids with no cached name are skipped. Groups
 * are opened lazily through ProfileFileWriter chains held in one-slot arrays. A group is opened
 * only when its first value is written, and its name is recorded then. After its contents are
 * written, deleteFile2 is called with that recorded name. The one-slot arrays let the nested
 * writers clear themselves so each group opens at most once.
 */
package app.profile;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import app.core2.MultiModeHelper;
import app.display.GaugeLayoutHelper;
import app.dispatch.MultiRoleHolder;
import app.listeners.CallbackHandler;
import app.listeners.ProxyDelegate;
import app.monitors.MonitorListPreference;
import app.prefs.PreferenceBase;
import net.melmeza.melmeza.obd.obd1.ObdSettingPreference;

public final class PreferenceCopier extends MultiModeHelper {
    public final HashMap cache;
    public final MultiRoleHolder writer;

    /**
     * Writes the stored values of a preference and of its children to the writer, one group per key
     *
     * @param pref       The preference whose values are written
     * @param profileKey The only key to write, or null to write all keys of the preference
     * @param stream     Callback of the enclosing group, may be null
     */
    public final void collectEntries(PreferenceBase pref, String profileKey, CallbackHandler stream) throws IOException {
        var child = new ProxyDelegate(pref, 4);

        // primary and cache serve every recursive call, so their lookups stay the same for the
        // whole walk.
        var resources = (Resources) this.primary;
        var indentity = (ClassBinding) this.cache.get(pref.resId);
        String profileClause_preference_k;
        if (indentity == null) {
            // The string result is unused; an unknown id still throws Resources.NotFoundException.
            resources.getString(pref.resId);
            profileClause_preference_k = null;
        } else {
            profileClause_preference_k = indentity.name;
        }

        if (profileClause_preference_k != null) {

            String[] profiles_;
            // With no single key given, every key of the preference is written in the order of its
            // stored index.
            if (profileKey == null) {
                var profiles = pref.getKeys();
                if (profiles != null) {
                    profiles_ = (String[]) profiles.toArray(new String[0]);
                    Arrays.sort(profiles_, new SortComparator(child, 0));
                } else {
                    profiles_ = null;
                }
            } else {
                profiles_ = new String[]{profileKey};
            }

            if (profiles_ != null) {
                var profileName = new String[]{null};

                Revertible revertible;
                Revertible[] files = {null};
                // Only the top-level call for a preference gets an opener for the plural group
                // (its name plus "s"). That opener chains to the enclosing stream first.
                if (profileKey == null) {
                    revertible = new ProfileFileWriter(this, stream, profileName, profileClause_preference_k, files, 0);
                    files[0] = revertible;
                }

                var titleIds = pref.getTitleIds();

                for (int k = 0, profiles_length = profiles_.length; k < profiles_length; k++) {
                    var profile = profiles_[k];
                    var profileName1 = new String[]{null};
                    Revertible[] files1 = {null};
                    // Each profile gets its own opener. When it runs, it fires the pending outer
                    // opener and then opens this profile's group.
                    revertible = new ProfileFileWriter(this, files, profileName1, profileClause_preference_k, files1);
                    files1[0] = revertible;

                    var pref_ = (PreferenceBase) child.target;
                    if (titleIds != null) {
                        for (var title : titleIds) {
                            var obj = getPreferenceValue(profile, resources.getString(title));

                            String s;

                            // A set is joined with commas in iteration order, e.g. {"a","b"} gives
                            // "a,b". An empty set gives "" and is still written.
                            if (obj instanceof Set) {
                                var set = (Set<String>) obj;
                                StringBuilder builder = new StringBuilder();
                                for (String str : set) {
                                    builder.append(str).append(",");
                                }
                                if (builder.length() > 0) {
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                                s = builder.toString();
                            } else {
                                s = (obj == null) ? null : obj.toString();
                            }

                            if (s != null) {
                                var index = (ClassBinding) this.cache.get(title);
                                String name;
                                if (index == null) {
                                    resources.getString(title);
                                    name = null;
                                } else {
                                    name = index.name;
                                }

                                if (name != null) {
                                    // the group is opened before its first value is written
                                    if (files1[0] != null) {
                                        files1[0].revert();
                                        if (pref instanceof SortedProfileBase) {
                                            this.writer.renameTo("index", String.valueOf(pref_.indexOf(profile)));
                                        }
                                    }

                                    this.writer.renameTo(name, s);
                                }
                            }
                        }
                    }

                    Object[] parsedChildren = pref_.getChildren(profile);
                    PreferenceBase[] associateChildren;

                    if (parsedChildren == null) {
                        associateChildren = null;
                    } else if (parsedChildren.length == 0) {
                        associateChildren = (PreferenceBase[]) parsedChildren;
                    } else {
                        int count = 0;
                        parsedChildren = Arrays.copyOf(parsedChildren, parsedChildren.length);
                        for (int m = 0, parsedChildrenLength = parsedChildren.length; m < parsedChildrenLength; m++) {
                            var parsedChild = parsedChildren[m];
                            // Monitor-list and OBD setting children are excluded from the export.
                            // PreferenceWriter applies the same filter.
                            if (!(parsedChild instanceof MonitorListPreference)
                                    && !(parsedChild instanceof ObdSettingPreference)) {
                                parsedChildren[count] = parsedChild;
                                count++;
                            }
                        }
                        associateChildren = (PreferenceBase[]) Arrays.copyOf(parsedChildren, count);
                    }
                    if (associateChildren != null) {
                        for (var childSetting : associateChildren) {
                            // Children get this profile's opener slot as their stream, so a
                            // child's first value can open the surrounding groups in order.
                            collectEntries(childSetting,
                                    null,
                                    new CallbackHandler(files1, 4));
                        }
                    }
                    // deleteFile2 is called only for groups that were opened, matched by the name
                    // recorded when they opened.
                    if (profileName1[0] != null) {
                        writer.deleteFile2(profileName1[0]);
                    }
                }
                if (profileName[0] != null) {
                    writer.deleteFile2(profileName[0]);
                }
            }
        }
    }

    public PreferenceCopier(Context context, MultiRoleHolder writer) {
        super(context, 6);
        // The cache is built once per copier and shared by all recursive calls.
        this.cache = GaugeLayoutHelper.buildSettingsMap();
        this.writer = writer;
    }

}
