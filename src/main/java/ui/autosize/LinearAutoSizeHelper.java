/*
 * Height-based helper that also shrinks the size when the estimated text width passes 95% of the
 * view width.
 */
package ui.autosize;

import sizing.FontSizing;

public final class LinearAutoSizeHelper extends BaseAutoSizeHelper {

    public final float sizeScale;
    public final float paddingOffset;
    public float scaleFactor = 1f;
    /**
     * Unlimited until the first measure, so no scaling happens before then.
     */
    public float maxWidthLimit = Float.MAX_VALUE;

    public LinearAutoSizeHelper(AutoSizeTextView textView, int sortMode, int sortOrder) {
        super(textView);
        // sortMode indexes FontSizing.widths and must be in range.
        sizeScale = FontSizing.widths[sortMode];
        paddingOffset = sortOrder > 0 ? 0.5f : 0f;
    }

    @Override
    public final boolean shouldUpdate(String text) {
        float estimatedWidth = (text.length() - paddingOffset) * computedTextSize * sizeScale;
        // Example: 10 chars, offset 0.5, size 40 and sizeScale 0.6 give 228; with a limit of 190
        // the factor is about 0.83. Empty text gives a negative estimate and a factor of 1.
        float newScaleFactor = estimatedWidth > maxWidthLimit
                ? maxWidthLimit / estimatedWidth
                : 1f;
        if (scaleFactor != newScaleFactor) {
            scaleFactor = newScaleFactor;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final float getCurrentTextSize() {
        return computedTextSize * scaleFactor;
    }

    @Override
    public final void computeTextSize(float width, float height) {
        super.computeTextSize(width, height);
        maxWidthLimit = width * 0.95f;
        // Re-evaluates the factor for the current text; onSizeChanged then applies the scaled
        // size.
        shouldUpdate(textView.getText().toString());
    }
}
