/*
 * A display text with a fixed title and a description that falls back to a string resource.
 */
package app.gauge2;

import android.content.res.Resources;

public final class StringLabel extends DisplayText {
    public final String fallbackText;
    public final String text;

    public StringLabel(String text, String fallbackText) {
        this.fallbackText = fallbackText;
        this.text = text;
    }

    @Override
    public final String title(Resources resources) {
        return text;
    }

    @Override
    public final String description(Resources resources) {
        String fallback = fallbackText;

        // Only a null fallback uses the resource; an empty string is returned as is.
        if (fallback == null) {
            fallback = resources.getString(2131952322);
        }

        return fallback;
    }
}
