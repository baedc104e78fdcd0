/*
 * Wraps another AppStateHelper so that a font delivered for one TextPaint is applied to that paint
 * before the wrapped listener hears of it. TextAppearance.applyFont creates one of these for each
 * request it starts.
 */
package font;

import style.AppStateHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class TextPaintFontCallback extends AppStateHelper {
    public final TextAppearance textAppearance;
    public final AppStateHelper callback;
    public final Context context;
    public final TextPaint textPaint;

    public TextPaintFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, AppStateHelper appStateHelper) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.textPaint = textPaint;
        this.callback = appStateHelper;
    }

    /**
     * Failures are forwarded unchanged, so the paint keeps the fallback typeface that applyFont
     * already set.
     */
    @Override
    public final void onFontFailed(int i) {
        this.callback.onFontFailed(i);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        this.textAppearance.applyTypefaceToPaint(this.context, this.textPaint, typeface);
        this.callback.onFontRetrieved(typeface, z);
    }
}
