/*
 * Base for a value tagged with an int kind; subclasses supply key resolution and two text parts.
 * toString joins them as "label [detail]" only for kind 1, and falls back to Object.toString for
 * any other kind.
 */
package app.profile;

public abstract class KeyedValue {
    public final int kind;
    public final Object value;

    public KeyedValue(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }
    public abstract String resolve(String key);
    public abstract String label();
    public abstract String detail();
    @Override
    public String toString() {
        switch (this.kind) {
            case 1: {
                return this.label() + " [" + this.detail() + "]";
            }
        }
        return super.toString();
    }
}
