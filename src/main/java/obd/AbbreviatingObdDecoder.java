/*
 * Returns its stored names with each quoted long key replaced by a quoted three-letter key, and
 * runs in mode 0 of VersionedObdDecoder.
 */
package obd;

import app.main.AdapterType;

public final class AbbreviatingObdDecoder extends VersionedObdDecoder {
    public final String[] names;

    public AbbreviatingObdDecoder(String[] strArr) {
        super((byte) 3, 0);
        this.names = strArr;
    }

    /**
     * Rewrites this.names in place and returns that same array, ignoring all three arguments. A
     * second call changes nothing, because no short key contains a long one.
     */
    @Override
    public final String[] getNames(AdapterType adapterType, String str, boolean z) {
        // The quotes are part of each pattern, so "prefix" does not match inside
        // "prefix_bound_profile". That key becomes "pfp", not "pfx" followed by the leftover text.
        String[][] strArr = {new String[]{"\"prefix\"", "\"pfx\""}, new String[]{"\"prefix_bound_profile\"", "\"pfp\""}, new String[]{"\"name\"", "\"nam\""}, new String[]{"\"page_offset\"", "\"adr\""}, new String[]{"\"mask\"", "\"msk\""}, new String[]{"\"param_enum_ref\"", "\"per\""}, new String[]{"\"param_enum_override\"", "\"peo\""}, new String[]{"\"custom_interpretation\"", "\"cus\""}, new String[]{"\"unit\"", "\"uni\""}, new String[]{"\"precision\"", "\"prc\""}, new String[]{"\"base_type\"", "\"bst\""}, new String[]{"\"base_size\"", "\"bss\""}, new String[]{"\"table_nodes\"", "\"tab\""}, new String[]{"\"detected_range\"", "\"rng\""}};
        int i = 0;
        while (true) {
            String[] strArr2 = this.names;
            if (i >= strArr2.length) {
                return strArr2;
            }
            String str2 = strArr2[i];
            for (int i2 = 0; i2 < 14; i2++) {
                String[] strArr3 = strArr[i2];
                str2 = str2.replace(strArr3[0], strArr3[1]);
            }
            strArr2[i] = str2;
            i++;
        }
    }
}
