/*
 * Node that describes one preference class in a parsed tree and links to its parent. The
 * constructor copies the class and resource id from a PreferenceBase and leaves groupId, appliers
 * and entries null.
 */
package app.profile;

import app.prefs.PreferenceBase;

import java.util.HashMap;

public final class PreferenceTree {

    public final PreferenceTree parent;
    public final Class type;
    public final int resId;
    public Integer groupId;
    public PreferenceApplier[] appliers;
    public ConditionalEntry[] entries;
    public final HashMap idMap;

    public PreferenceTree(PreferenceTree parent, PreferenceBase base, HashMap bindings) {
        int i;
        HashMap map;
        this.parent = parent;
        this.type = base.getClass();
        this.resId = base.resId;
        int[] ids = base.getTitleIds();
        map = new HashMap();
        if (ids != null) {
            int count = ids.length;

            for(i = 0; i < count; ++i) {
                int id = ids[i];
                // Ids are looked up boxed as Integer. Ids with no binding are skipped, and when
                // two ids share a name the later one wins.
                ClassBinding binding = (ClassBinding)bindings.get(id);
                if (binding != null) {
                    map.put(binding.name, id);
                }
            }
        }

        this.idMap = map;
    }
}
