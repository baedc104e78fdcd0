/*
 * A static wrapper that reads a colour selector from an XML parser positioned on the selector
 * element, resolving theme attributes with the given theme. Parse and read errors propagate to the
 * caller.
 */
package app.ui.tasks;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.core.content.res.ColorStateListInflaterCompat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Inflates a colour selector from an open parser (androidx.core's ColorStateListInflaterCompat).
 */
public final class ColorSelectorInflater {
    private ColorSelectorInflater() {
    }

    public static ColorStateList inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        return ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme);
    }
}
