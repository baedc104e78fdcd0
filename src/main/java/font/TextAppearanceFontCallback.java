/*
 * Receives the result of the asynchronous request that TextAppearance.fetchFont starts, writes it
 * back into that TextAppearance, and then notifies the caller's AppStateHelper.
 */
package font;

import style.AppStateHelper;

import android.graphics.Typeface;

import app.ui.tasks.FontRequestCallback;

public final class TextAppearanceFontCallback extends FontRequestCallback {
    public final TextAppearance textAppearance;
    public final AppStateHelper callback;

    public TextAppearanceFontCallback(TextAppearance textAppearance, AppStateHelper appStateHelper) {
        this.textAppearance = textAppearance;
        this.callback = appStateHelper;
    }

    @Override
    public final void onFailed(int i) {
        this.textAppearance.fontResolved = true;
        this.callback.onFontFailed(i);
    }

    /**
     * Applies textStyle to the delivered font and marks it resolved. It reports false, unlike the
     * true that fetchFont passes on its immediate path.
     */
    @Override
    public final void onSucceeded(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontResolved = true;
        this.callback.onFontRetrieved(textAppearance.typeface, false);
    }
}
