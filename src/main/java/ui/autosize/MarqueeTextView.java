/*
 * Marquee text view that scrolls once with a faded edge. Its setGravity records the requested
 * gravity, while applyGravity and restoreGravity change the shown gravity without recording it.
 * This lets ModeAutoSizeHelper shift the gravity when the text is too wide and return to the
 * recorded one later.
 */
package ui.autosize;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.preferences.dialog.ClickHandler;

public class MarqueeTextView extends GravityAutoSizeTextView {

    /**
     * Has no initializer, so a value set from the superclass constructor is kept.
     */
    public int gravity;

    public MarqueeTextView(Context context, ViewGroup parent, int sortMode, int mode, float x, float y, float width, float height) {
        super(context, parent, sortMode, mode, x, y, width, height);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(1);
        setHorizontalFadingEdgeEnabled(true);
        setFadingEdgeLength((int) context.getResources().getDimension(2131165999));
        // The marquee only scrolls while the view is selected
        setSelected(true);
        setupClickListener();
    }

    /**
     * Bypasses the override, leaving the recorded gravity unchanged.
     */
    private void setSuperGravity(int gravity) {
        super.setGravity(gravity);
    }

    public static void applyGravity(MarqueeTextView textView, int gravity) {
        textView.setSuperGravity(gravity);
    }

    @Override
    public AutoSizeHelper createAutoSizeHelper(int sortMode, int mode) {
        return new ModeAutoSizeHelper(this, 1);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        this.gravity = gravity;
    }

    public final void restoreGravity() {
        setSuperGravity(gravity);
    }

    public void setupClickListener() {
        setOnClickListener(new ClickHandler(this, 13));
    }
}
