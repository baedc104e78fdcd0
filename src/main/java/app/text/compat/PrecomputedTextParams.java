/*
 * Holds the settings used to precompute text (paint, direction heuristic, break strategy and
 * hyphenation frequency), built either from a platform PrecomputedText.Params or from the separate
 * values. equals compares selected paint attributes rather than the TextPaint instances, so two
 * params with distinct but identically configured paints compare equal. API level checks pick
 * between the locale list on 24 and above and the single text locale below that, in equals,
 * hashCode and toString alike.
 */
package app.text.compat;

import app.compat.ApiCompat;

import android.os.Build;
import android.os.LocaleList;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class PrecomputedTextParams {

    public final int breakStrategy;

    public final int hyphenationFrequency;

    public final TextPaint paint;

    public final TextDirectionHeuristic textDirection;

    public PrecomputedTextParams(final PrecomputedText.Params params) {
        paint = params.getTextPaint();
        textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();

    }

    public PrecomputedTextParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        // On API 29 and above the same four values are also passed through the platform Params
        // builder via ApiCompat; the fields are assigned the same way on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            ApiCompat.buildParams(ApiCompat.newParamsBuilder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection));
        }
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PrecomputedTextParams)) {
            return false;
        }
        PrecomputedTextParams p = (PrecomputedTextParams) obj;
        // The cheap integer fields are checked first.
        if (breakStrategy != p.breakStrategy || hyphenationFrequency != p.hyphenationFrequency) {
            return false;
        }
        TextPaint pa2 = p.paint;
        // Text size, scale, skew, letter spacing, font feature settings and flags must all match
        // before locales, typeface and direction are checked.
        if (paint.getTextSize() == pa2.getTextSize() && paint.getTextScaleX() == pa2.getTextScaleX() && paint.getTextSkewX() == pa2.getTextSkewX() && paint.getLetterSpacing() == pa2.getLetterSpacing() && TextUtils.equals(paint.getFontFeatureSettings(), pa2.getFontFeatureSettings()) && paint.getFlags() == pa2.getFlags()) {
            if (Build.VERSION.SDK_INT >= 24) {
                final LocaleList textLocales = paint.getTextLocales();
                // The two locale lists go to a_2.w, and a false result makes the params unequal;
                // below API 24 only the single text locale is compared.
                if (!com.google.android.gms.internal.common.a_2.w(pa2.getTextLocales(), textLocales)) {
                    return false;
                }
            } else if (!paint.getTextLocale().equals(pa2.getTextLocale())) {
                return false;
            }
            // A null typeface matches only another null typeface.
            if (paint.getTypeface() == null) {
                if (pa2.getTypeface() != null) {
                    return false;
                }
            } else if (!paint.getTypeface().equals(pa2.getTypeface())) {
                return false;
            }
            // Direction heuristics are compared by reference.
            return textDirection == p.textDirection;
        }
        return false;
    }

    @Override
    public int hashCode() {

        if (Build.VERSION.SDK_INT >= 24) {

            // The locale part of the hash follows the same API 24 split as equals.
            return Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(), paint.getTypeface(), paint.isElegantTextHeight(), textDirection, breakStrategy, hyphenationFrequency);
        }

        return Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocale(), paint.getTypeface(), paint.isElegantTextHeight(), textDirection, breakStrategy, hyphenationFrequency);

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("textSize=" + paint.getTextSize());
        sb.append(", textScaleX=" + paint.getTextScaleX());
        sb.append(", textSkewX=" + paint.getTextSkewX());
        sb.append(", letterSpacing=" + paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        if (Build.VERSION.SDK_INT >= 24) {
            sb.append(", textLocale=" + paint.getTextLocales());
        } else {
            sb.append(", textLocale=" + paint.getTextLocale());
        }
        sb.append(", typeface=" + paint.getTypeface());
        // Font variation settings are printed only on API 26 and above, where the getter exists.
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + textDirection);
        sb.append(", breakStrategy=" + breakStrategy);
        sb.append(", hyphenationFrequency=" + hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
