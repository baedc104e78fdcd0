/*
 * Raw HashMap with a mutable version number, which ParamLoader sets from the hash of its id list.
 */
package app.gauge2;

import java.util.HashMap;

final public class VersionedMap extends HashMap {
    public int version;
}
