/*
 * Pushes font results into the TextLayoutHelper held in holder.b, refreshing the layout only when
 * applyTypeface returns true. Once cancelled is set, both outcomes are ignored.
 */
package font;

import style.AppStateHelper;

import android.graphics.Typeface;

import com.google.firebase.auth.internal.g_2;

import textlayout.TextLayoutHelper;

public final class TypefaceCallback extends AppStateHelper {
    public boolean cancelled;
    public final g_2 holder;
    public final Typeface typeface;

    public TypefaceCallback(g_2 holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    /**
     * On failure, the typeface given at construction is applied in place of the requested one.
     */
    @Override
    public final void onFontFailed(int i) {
        if (this.cancelled) {
            return;
        }
        TextLayoutHelper textLayoutHelper = (TextLayoutHelper) this.holder.b;
        if (textLayoutHelper.applyTypeface(this.typeface)) {
            textLayoutHelper.refresh(false);
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        if (this.cancelled) {
            return;
        }
        TextLayoutHelper textLayoutHelper = (TextLayoutHelper) this.holder.b;
        if (textLayoutHelper.applyTypeface(typeface)) {
            textLayoutHelper.refresh(false);
        }
    }
}
