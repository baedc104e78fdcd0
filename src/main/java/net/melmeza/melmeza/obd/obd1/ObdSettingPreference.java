/*
 * Manages a per-adapter preference whose sub-preferences each store one string, and turns those
 * strings into ParameterDefinition objects. The adapter type supplies the key, through its name,
 * and the label resource. createEntry allocates a key and stores a name under it, and getEntry
 * reads a key back. getEntries gathers the definitions for all keys, optionally filtered by
 * protocol. onEvent writes the configs tagged with a selected NamedEntry's name back into their
 * own preferences.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.Context;

import java.lang.reflect.Array;
import java.util.Arrays;

import app.main.AdapterType;
import app.profile.NamedEntry;
import app.prefs.CarPreferenceBase;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

import org.json.JSONObject;

public final class ObdSettingPreference extends CarPreferenceBase {
    public final AdapterType type;

    public ObdSettingPreference(Context ctx, AdapterType adapterType) {
        super(ctx, adapterType.name(), labelResId(adapterType), 2131952490, -1);
        this.type = adapterType;
    }

    /**
     * Only ordinals 0 to 2 have labels; any other adapter type throws RuntimeException, so adding
     * an AdapterType constant needs a case here or construction fails.
     */
    private static int labelResId(AdapterType t) {
        switch (t.ordinal()) {
            case 0:
                return 2131952493;
            case 1:
                return 2131952495;
            case 2:
                return 2131952494;
        }
        throw new RuntimeException("not implemented: " + t);
    }

    public static Preferences$StringPreferenceWrapper createStringPreference(Context context, String p) {
        // The key comes from the same resource template given to the superclass constructor,
        // filled in with p, and the default is the empty string.
        return new Preferences$StringPreferenceWrapper(context, ResourceHelper.resolve(context, 2131952490, StringBuilderFactory.create(p)), "");
    }

    public static ParameterDefinition createEntry(ObdSettingPreference p, String name) {
        // newKey must run before findPreference, because the name is stored under the key it
        // returns.
        final String fullName = p.newKey();
        p.findPreference(fullName).trySetValue(name);
        return new ParameterDefinition(p.type, name, fullName);
    }

    @Override
    public final void onEvent(Object newValue) {
        if (newValue instanceof NamedEntry) {
            NamedEntry selectedSet = (NamedEntry) newValue;
            // With showAll true the protocol is ignored, and null comes back when there are no
            // keys or no entries.
            ParameterDefinition[] entries = getEntries(null, true);
            if (entries != null) {
                for (ParameterDefinition entry : entries) {
                    String profileName = entry.config.optString("pfp");
                    if (profileName.equals(selectedSet.name)) {
                        JSONObject configCopy = entry.config;
                        // "pfp" is removed before writing, so the stored JSON no longer carries
                        // the profile tag.
                        configCopy.remove("pfp");
                        findPreference(entry.prefix).trySetValue(configCopy.toString());
                    }
                }
            }
        } else {
            super.onEvent(newValue);
        }
    }

    public final ParameterDefinition[] getEntries(String protocol, boolean showAll) {
        // No keys gives null rather than an empty array.
        if (keys == null) return null;
        Class<ParameterDefinition> type = ParameterDefinition.class;
        String[] names = (String[]) keys.toArray(new String[0]);
        ParameterDefinition[] result = (ParameterDefinition[]) Array.newInstance(type, names.length);
        int ofs = 0;
        for (String name : names) {
            ParameterDefinition entry = getEntry(name);
            // showAll short-circuits, so isAvailableFor runs only when filtering.
            if (showAll || ParameterDefinition.isAvailableFor(entry, protocol)) {
                result[ofs++] = entry;
            }
        }
        // With 5 keys, 3 matches return a copy of length 3, 5 matches return result itself, and 0
        // matches return null.
        return (ofs != 0) ? ((ofs != names.length) ? Arrays.copyOf(result, ofs) : result) : null;
    }

    public final ParameterDefinition getEntry(String p) {
        // The stored value must be a String, or the cast throws.
        String cmd = (String) findPreference(p).getValue();
        return new ParameterDefinition(type, cmd, p);
    }
}
