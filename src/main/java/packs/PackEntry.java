/*
 * Immutable pair of a pack's Info and the number of its installed version. Info holds only the
 * pack name.
 */
package packs;

/** One installed asset pack: its description and installed version. */
public final class PackEntry {
    public final Info info;
    public final int version;

    public PackEntry(Info info, int version) {
        this.info = info;
        this.version = version;
    }

    /** Description of a pack. */
    public static final class Info {
        public final String name;

        public Info(String name) {
            this.name = name;
        }
    }
}
