/*
 * IndexedStringPreference with no behaviour of its own beyond passing its arguments up.
 */
package app.profile;

public final class ProtocolListPreference extends IndexedStringPreference {
    public ProtocolListPreference(ProtocolSettings settings, int titleId, KeyedValue keyedValue) {
        super(settings, titleId, keyedValue);
    }
}
