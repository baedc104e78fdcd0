/*
 * Wraps a string with an integer tag. Tag 0, which only the string constructor sets, prints as the
 * value in angle brackets, so "x" prints as "<x>". Any other tag prints with Object's default
 * toString.
 */
package app.scheduling;

public final class TaggedValue {
    public final int tag;
    public String value;

    @Override // java.lang.Object
    public String toString() {
        switch (this.tag) {
            case 0:
                return "<" + this.value + ">";
            default:
                return super.toString();
        }
    }

    public TaggedValue(String value) {
        this.tag = 0;
        this.value = value;
    }

    /**
     * The value is left null when this constructor is used.
     */
    public TaggedValue(int tag) {
        this.tag = tag;
    }
}
