/*
 * Reads text-appearance style attributes once in the constructor and turns them into a typeface,
 * colors, shadow, size and letter spacing on a TextPaint. The typeface is resolved lazily. A font
 * resource is loaded when possible; otherwise a fallback is built from the family name, or from
 * the family enum plus the style. The typeface and fontResolved fields are shared mutable state,
 * and TextAppearanceFontCallback also writes them when an asynchronous request finishes. Callers
 * normally go through updateDrawState or applyFont. These paint the best typeface available now
 * and, if the font is not cached, request it and repaint through TextPaintFontCallback.
 */
package font;

import style.AppStateHelper;
import style.ColorUtils;

import attrs.StyleableAttrs;

import app.ui.tasks.FontLoader;

import flags.ArrayAppender;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import app.ui.tasks.FontRequestCallback;

public final class TextAppearance {
    /**
     * Current best typeface. It holds the fallback from ensureTypeface until a loaded font
     * replaces it, either in getFont or in TextAppearanceFontCallback.onSucceeded.
     */
    public Typeface typeface;
    /**
     * Once true, getFont returns typeface without loading and fetchFont reports it without another
     * request. It is set after a load attempt, after any request failure, and whenever fontId is
     * 0.
     */
    public boolean fontResolved = false;
    public float textSize;
    public final ColorStateList textColor;
    public final int textStyle;
    public final int fontFamily;
    public final int fontId;
    public final String fontFamilyName;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    /**
     * On the first call, loads the font resource synchronously and applies textStyle to it. A
     * restricted context or a thrown exception skips loading, and ensureTypeface then fills in a
     * fallback if typeface is still null. Later calls return the stored result.
     */
    public final Typeface getFont(Context context) {
        if (this.fontResolved) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                this.typeface = FontLoader.load(context, this.fontId);
                if (this.typeface != null) {
                    this.typeface = Typeface.create(this.typeface, this.textStyle);
                }
            } catch (Exception ignored) {
                // Falls back to the family-based typeface below
            }
        }
        ensureTypeface();
        this.fontResolved = true;
        return this.typeface;
    }

    /**
     * Prefers the typeface that ArrayAppender.resolveTypeface derives from the current
     * configuration, and falls back to the argument when that returns null.
     */
    public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        Typeface resolveTypeface = ArrayAppender.resolveTypeface(context.getResources().getConfiguration(), typeface);
        if (resolveTypeface != null) {
            typeface = resolveTypeface;
        }
        textPaint.setTypeface(typeface);
        // Styles requested but missing from the typeface are faked on the paint
        int i = (~typeface.getStyle()) & this.textStyle;
        // Example: a bold typeface (style 1) with textStyle 3 gives i = ~1 & 3 = 2. Only italic is
        // faked with the skew, because the font already supplies bold.
        textPaint.setFakeBoldText((i & 1) != 0);
        textPaint.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        // Letter spacing is touched only when the attribute was present; otherwise the paint keeps
        // its own spacing.
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

    /**
     * First makes sure a typeface exists, taken from the cache or built as a fallback. If nothing
     * remains to load, it reports that typeface synchronously with true. Otherwise it starts an
     * asynchronous request whose result arrives through TextAppearanceFontCallback.
     */
    public final void fetchFont(Context context, AppStateHelper appStateHelper) {
        if (isFontCached(context)) {
            getFont(context);
        } else {
            ensureTypeface();
        }
        int fontId = this.fontId;
        // A zero fontId means there is no font resource, so the fallback becomes final.
        if (fontId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            appStateHelper.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            FontRequestCallback fontRequestCallback = new TextAppearanceFontCallback(this, appStateHelper);
            ThreadLocal threadLocal = FontLoader.cache;
            // A restricted context fails the request at once with code -4 instead of loading
            // anything.
            if (context.isRestricted()) {
                fontRequestCallback.fail(-4);
            } else {
                FontLoader.request(context, fontId, new TypedValue(), 0, fontRequestCallback, false, false);
            }
        } catch (Resources.NotFoundException notFound) {
            this.fontResolved = true;
            appStateHelper.onFontFailed(1);
        } catch (Exception exception) {
            this.fontResolved = true;
            appStateHelper.onFontFailed(-3);
        }
    }

    /**
     * Asks the loader for the font with no callback. Returns true only when fontId is nonzero, the
     * context is unrestricted and the request returns a typeface.
     */
    public final boolean isFontCached(Context context) {
        Typeface typeface = null;
        int fontId = this.fontId;
        if (fontId != 0) {
            ThreadLocal threadLocal = FontLoader.cache;
            if (!context.isRestricted()) {
                typeface = FontLoader.request(context, fontId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }

    /**
     * Applies the font first, then picks the text and shadow colors for the paint's drawableState.
     * Without a shadow color the shadow color is 0, and without a text color a fixed default color
     * is used.
     */
    public final void updateDrawState(Context context, TextPaint textPaint, AppStateHelper appStateHelper) {
        applyFont(context, textPaint, appStateHelper);
        ColorStateList colorStateList = this.textColor;
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : -16777216);
        int i = 0;
        ColorStateList colorStateList2 = this.shadowColor;
        if (colorStateList2 != null) {
            i = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        }
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, i);
    }

    public final void applyFont(Context context, TextPaint textPaint, AppStateHelper appStateHelper) {
        // A cached font is applied immediately. Otherwise the fallback is painted now, and the
        // TextPaintFontCallback passed to fetchFont repaints when the real font arrives.
        if (isFontCached(context)) {
            applyTypefaceToPaint(context, textPaint, getFont(context));
            return;
        }
        ensureTypeface();
        applyTypefaceToPaint(context, textPaint, this.typeface);
        fetchFont(context, new TextPaintFontCallback(this, context, textPaint, appStateHelper));
    }

    /**
     * Builds a fallback only while typeface is null. It tries fontFamilyName first, then the
     * family enum (1 sans-serif, 2 serif, 3 monospace, anything else default), and applies
     * textStyle to the result. Example: a missing family attribute reads as 1, so the fallback is
     * sans-serif.
     */
    public final void ensureTypeface() {
        Typeface typeface = this.typeface;
        int i2 = this.textStyle;
        if (typeface == null) {
            String str = this.fontFamilyName;
            if (str != null) {
                this.typeface = Typeface.create(str, i2);
            }
        }
        if (this.typeface == null) {
            switch (this.fontFamily) {
                case 1:
                    this.typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.typeface = Typeface.SERIF;
                    break;
                case 3:
                    this.typeface = Typeface.MONOSPACE;
                    break;
                default:
                    this.typeface = Typeface.DEFAULT;
                    break;
            }
            this.typeface = Typeface.create(this.typeface, i2);
        }
    }

    /**
     * Reads the style resource i in two passes and recycles each TypedArray after use. Absent
     * attributes default to size 0, style 0, family 1, fontId 0, zero shadow offsets and radius,
     * and no letter spacing.
     */
    public TextAppearance(Context context, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, StyleableAttrs.TEXT_APPEARANCE);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = ColorUtils.getColorStateList(context, obtainStyledAttributes, 3);
        ColorUtils.getColorStateList(context, obtainStyledAttributes, 4);
        ColorUtils.getColorStateList(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        this.fontFamily = obtainStyledAttributes.getInt(1, 1);
        // Prefers the attribute at index 12 and falls back to index 10
        int fontIndex = 12;
        if (!obtainStyledAttributes.hasValue(12)) {
            fontIndex = 10;
        }
        this.fontId = obtainStyledAttributes.getResourceId(fontIndex, 0);
        this.fontFamilyName = obtainStyledAttributes.getString(fontIndex);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = ColorUtils.getColorStateList(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(i, StyleableAttrs.MATERIAL_TEXT_APPEARANCE);
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(0);
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }
}
