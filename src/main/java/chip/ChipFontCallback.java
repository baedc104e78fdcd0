/*
 * Reacts to asynchronous font loading for two kinds of owner, chosen by kind. With kind 0 the
 * owner is a Chip: a retrieved font makes it set its text again and request layout and a redraw,
 * while a failed retrieval does nothing. Any other kind treats the owner as a TextMeasureHelper.
 * It marks the measurement dirty and, if the delegate reference still yields a delegate, tells
 * that ChipDrawable its text size changed and invalidates it.
 */
package chip;

import fonts.AppStateHelper;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import widget.TextDelegate;
import widget.TextMeasureHelper;

public final class ChipFontCallback extends AppStateHelper {
    public final int kind;

    public final Object owner;

    /**
     * kind decides how owner is cast in both callbacks, so owner must match it: a Chip for 0, a
     * TextMeasureHelper otherwise. A mismatch throws ClassCastException.
     */
    public ChipFontCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void ignore(int reason) {}

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (kind) {
            case 0:
                 break;
            default:
                TextMeasureHelper helper = (TextMeasureHelper) owner;
                helper.dirty = true;
                TextDelegate delegate = (TextDelegate) helper.delegateRef.get();
                if (delegate != null) {
                    // The delegate must be a ChipDrawable; any other TextDelegate fails this cast.
                    ChipDrawable chipDrawable = (ChipDrawable) delegate;
                    chipDrawable.onTextSizeChange();
                    chipDrawable.invalidateSelf();
                }
                break;
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean synchronous) {
        switch (kind) {
            case 0:
                Chip chip = (Chip) owner;
                // When chip.e draws the text itself, its text is pushed back into the chip;
                // otherwise the chip's own text is set again. Either way the layout and redraw
                // pick up the new typeface.
                chip.setText(chip.e.drawsText ? chip.e.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;

            default:
                // A font delivered synchronously triggers no refresh. Only a later, asynchronous
                // delivery marks the measurement dirty and redraws.
                if (!synchronous) {
                    TextMeasureHelper helper = (TextMeasureHelper) owner;
                    helper.dirty = true;
                    TextDelegate delegate = (TextDelegate) helper.delegateRef.get();
                    if (delegate != null) {
                        ChipDrawable chipDrawable = (ChipDrawable) delegate;
                        chipDrawable.onTextSizeChange();
                        chipDrawable.invalidateSelf();
                    }
                }
        }
    }
}
