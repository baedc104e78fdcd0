/*
 * A self-sizing text view that scrolls overflowing text once as a marquee with faded horizontal
 * edges. The constructor used picks the mode. The column-item constructor gives mode 0, with
 * full-height, wrap-width layout params and side padding. The ViewGroup constructor gives mode 1,
 * which restarts the marquee on touch and uses a ModeAutoSizeHelper.
 */
package app.sensors;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import ui.autosize.AutoSizeHelper;
import ui.autosize.AutoSizeTextView;
import ui.autosize.ModeAutoSizeHelper;
import android.view.ViewGroup;

public class MarqueeTextView extends AutoSizeTextView {
    /**
     * Set once by each constructor; onTouchEvent and createAutoSizeHelper branch on it.
     */
    public final int mode;

    public MarqueeTextView(final Context context, final ColumnItem format, final int size, final int paddingLeft, final int paddingRight) {
        // The superclass must leave LinearLayout.LayoutParams on the view, or the height and width
        // casts that follow throw ClassCastException.
        super(context, format, size, -1);
        this.mode = 0;
        ((LinearLayout.LayoutParams) this.getLayoutParams()).height = -1;
        ((LinearLayout.LayoutParams) this.getLayoutParams()).width = -2;
        this.setGravity(0);
        this.setPadding(paddingLeft, 0, paddingRight, 0);
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The marquee scrolls one time and then stops.
        this.setMarqueeRepeatLimit(1);
        this.setHorizontalFadingEdgeEnabled(true);
        this.setFadingEdgeLength((int) context.getResources().getDimension(2131165999));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (this.mode) {
            default: {
                return super.onTouchEvent(event);
            }
            case 1: {
                // Restart the marquee on touch
                this.setSelected(false);
                // A TextView runs its marquee only while selected, so clearing and then setting
                // the selection starts it again from the beginning.
                this.setSelected(true);
                return super.onTouchEvent(event);
            }
        }
    }

    @Override
    public AutoSizeHelper createAutoSizeHelper(final int width, final int height) {
        switch (this.mode) {
            default: {
                return super.createAutoSizeHelper(width, height);
            }
            case 1: {
                // Mode 1 ignores the given width and height.
                return new ModeAutoSizeHelper(this, 0);
            }
        }
    }

    public MarqueeTextView(final Context context, final ViewGroup style) {
        super(context, style, 0, 0);
        this.mode = 1;
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(1);
        this.setHorizontalFadingEdgeEnabled(true);
        this.setFadingEdgeLength((int) context.getResources().getDimension(2131165999));
    }
}
