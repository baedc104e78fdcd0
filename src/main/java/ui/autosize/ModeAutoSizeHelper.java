/*
 * Helper whose mode picks the sizing path. Mode 0 caps the size at FontSizing.maxWidth and applies
 * it later; other modes apply it at once and then set the marquee view's gravity from the text
 * width.
 */
package ui.autosize;

import android.graphics.Paint;

import sizing.FontSizing;

public class ModeAutoSizeHelper extends BaseAutoSizeHelper {

    public final int mode;

    public ModeAutoSizeHelper(AutoSizeTextView textView, int mode) {
        super(textView);
        this.mode = mode;
    }

    @Override
    public final void computeTextSize(float width, float height) {
        switch (mode) {
            case 0:
                super.computeTextSize(width, height);
                if (computedTextSize > FontSizing.maxWidth) {
                    computedTextSize = FontSizing.maxWidth;
                }
                break;
            default:
                super.computeTextSize(width, height);
                // The size must be on the paint before measureText, or the width check uses the
                // old size.
                applyBaseTextSize();
                // Non-zero modes require the view to be a MarqueeTextView.
                MarqueeTextView marqueeTextView = (MarqueeTextView) textView;
                Paint paint = marqueeTextView.getPaint();
                String text = marqueeTextView.getText().toString();
                float textWidth = paint.measureText(text);
                // Example: text 100 wide in a 104 view gives 105, which exceeds 104, so bits 3 are
                // added to the gravity.
                if (1.05 * textWidth > width) {
                    MarqueeTextView.applyGravity(marqueeTextView, marqueeTextView.getGravity() | 3);
                } else {
                    MarqueeTextView.applyGravity(marqueeTextView, marqueeTextView.gravity);
                }
                break;
        }
    }

    @Override
    public void applyTextSize() {
        switch (mode) {
            // Mode 1 already applied the size in computeTextSize.
            case 1:
                break;
            default:
                super.applyTextSize();
                break;
        }
    }

    public void applyBaseTextSize() {
        super.applyTextSize();
    }
}
