/*
 * KeyedValue that ignores the key and returns its stored value from all three methods, so kind 1
 * with "v" prints "v [v]".
 */
package app.profile;

public final class LiteralKeyEntry extends KeyedValue {

    @Override
    public final String resolve(String key) {
        return (String)super.value;
    }

    @Override
    public final String label() {
        return (String)super.value;
    }

    @Override
    public final String detail() {
        return (String)super.value;
    }

    public LiteralKeyEntry(Object value, int kind) {
        super(value, kind);
    }
}
