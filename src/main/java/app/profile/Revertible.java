/*
 * One deferred step that may fail with IOException; PreferenceCopier uses it to open output groups
 * on demand.
 */
package app.profile;

import java.io.IOException;

public interface Revertible {
    void revert() throws IOException;
}
