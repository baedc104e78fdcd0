/*
 * Both fields are final and set once; the constructor accepts any combination without checking it.
 */
package typeface;

import android.graphics.Typeface;

/** Result of a font request: code 0 and the typeface, or a failure code. */
public final class TypefaceResult {
    public final Typeface typeface;
    public final int code;

    public TypefaceResult(Typeface typeface, int code) {
        this.typeface = typeface;
        this.code = code;
    }
}
