/*
 * Immutable pair of a name and a version with value equality: both strings must be non-null, and
 * equals, hashCode and toString are all built from the two fields.
 */
package lib.version;

import helpers.ResourceHelper;

/**
 * Value holding the name and version of a library.
 */
public final class LibraryVersionInfo extends LibraryInfo {
    public final String libraryName;
    public final String version;

    /**
     * Each null argument throws a NullPointerException naming its field, and the final fields are
     * set only here, so later methods need no null checks.
     */
    public LibraryVersionInfo(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryInfo) {
            LibraryInfo other = (LibraryInfo) o;
            return libraryName.equals(((LibraryVersionInfo) other).libraryName)
                    && version.equals(((LibraryVersionInfo) other).version);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both fields, so two instances with equal name and version always get the same
        // hash, as equals requires.
        return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
    }

    @Override
    public final String toString() {
        return ResourceHelper.appendAndBuild(new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
    }
}
