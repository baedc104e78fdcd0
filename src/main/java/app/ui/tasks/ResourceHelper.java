/*
 * An abstract receiver with two callbacks, one for an int and one for a Typeface, plus static
 * pass-throughs to TypedArrayUtils.
 */
package app.ui.tasks;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * Receives values on the UI thread (ValueRunnable kind 0, SwitchRunnable's typeface kind); its
 * static members are androidx.core's TypedArrayUtils, which the drawable inflation uses.
 */
public abstract class ResourceHelper {

    public abstract void applyValue(int value);

    public abstract void applyTypeface(Typeface typeface);

    /** TypedArrayUtils.obtainAttributes. */
    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // With a null theme, values come from resources alone and theme attributes are not
        // resolved; otherwise the theme resolves them.
        return TypedArrayUtils.obtainAttributes(resources, theme, set, attrs);
    }

    /** TypedArrayUtils.hasAttribute. */
    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        // Checks for the attribute in the android namespace on the parser's current tag.
        return TypedArrayUtils.hasAttribute(parser, attrName);
    }
}
