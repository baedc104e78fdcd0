/*
 * Map from pack name to its installed PackEntry.
 */
package packs;

import java.util.HashMap;
import java.util.Map;

/** Installed asset packs by name. */
public final class PackRegistry {
    /**
     * A plain HashMap: a second entry under the same name replaces the first.
     */
    public final Map<String, PackEntry> entries = new HashMap<>();
}
