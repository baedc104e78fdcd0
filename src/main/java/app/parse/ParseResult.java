/*
 * Immutable pair of an ECU reply's id and its display text; toString returns the text, so the text
 * is what appears when the result is turned into a string.
 */
package app.parse;

/**
 * What an ECU identification reply says: an id (a code or the raw bytes in hex) and the text shown
 * for it.
 */
public final class ParseResult {
    public final String id;
    public final String text;

    public ParseResult(String id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
