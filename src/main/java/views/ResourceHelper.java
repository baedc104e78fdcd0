/*
 * Converts a child's fractional or dial-unit params into pixel sizes and margins, and rewrites a
 * pane's fractional params from a scale. applyScale only edits x, y, w and h; the pixels change
 * when applyLayout next runs during measure.
 */
package views;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

import app.layout.LayoutModeListener;
import app.pane.CoordinateMapper;

/**
 * The shared layout rules of the pane views: how a {@link GravityAware} child turns its fractional
 * params into pixels, and how a pane takes its share of the screen.
 */
public abstract class ResourceHelper {

    /**
     * Sets the pixel size and margins of view from its {@link ItemLayoutParams} and the parent's
     * measure specs. In a {@link CoordinateMapper} parent, x and y (mapped by toGlX and toGlY) give
     * the anchor point in dial units from the centre, w and h the size in dial units, and the
     * view's gravity says which edge sits on the anchor (centred by default). Anywhere else x, y, w
     * and h are fractions of the parent's width and height.
     */
    public static void applyLayout(View view, int widthMeasureSpec, int heightMeasureSpec) {
        // Params of any other class fail this cast.
        ItemLayoutParams lp = (ItemLayoutParams) view.getLayoutParams();
        // getSize ignores the mode, so an UNSPECIFIED spec of size 0 gives zero sizes and margins.
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinateMapper) {
            CoordinateMapper mapper = (CoordinateMapper) parent;
            float unitX = mapper.pixelsToGlX(parentWidth);
            float unitY = mapper.pixelsToGlY(parentHeight);
            int width = Math.round(mapper.toGlSize(lp.w) * unitX);
            int height = Math.round(mapper.toGlSize(lp.h) * unitY);
            // The anchor starts at the parent's centre, and a positive mapped x moves it right.
            float anchorX = parentWidth / 2f + mapper.toGlX(lp.x) * unitX;
            // The subtraction flips the axis, so a positive mapped y moves the anchor up the
            // screen.
            float anchorY = parentHeight / 2f - mapper.toGlY(lp.y) * unitY;
            // Views that are not GravityAware are centred on the anchor.
            int gravity = view instanceof GravityAware ? ((GravityAware) view).getLayoutParamsGravity() : 0;
            float left;
            // START and END mask down to LEFT and RIGHT. Example: width 100 and anchorX 600 give
            // left 600 for LEFT, 500 for RIGHT and 550 otherwise.
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    left = anchorX;
                    break;
                case Gravity.RIGHT:
                    left = anchorX - width;
                    break;
                default:
                    left = anchorX - width / 2f;
                    break;
            }
            float top;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    top = anchorY;
                    break;
                case Gravity.BOTTOM:
                    top = anchorY - height;
                    break;
                default:
                    top = anchorY - height / 2f;
                    break;
            }
            lp.width = width;
            lp.height = height;
            // Rounding happens only here, so half sizes keep their fraction until then.
            lp.leftMargin = Math.round(left);
            lp.topMargin = Math.round(top);
        } else {
            // Example: a parent of 800 by 400 with x 0.25, y 0.5, w 0.5, h 0.25 gives width 400,
            // height 100, left margin 200 and top margin 200.
            lp.width = Math.round(lp.w * parentWidth);
            lp.height = Math.round(lp.h * parentHeight);
            lp.leftMargin = Math.round(lp.x * parentWidth);
            lp.topMargin = Math.round(lp.y * parentHeight);
        }
    }

    /**
     * Gives a pane its place on the screen: along the width in landscape, along the height in
     * portrait, starting at the listener's baseOffset and spanning its linearProgress for the side
     * pane share scale. The other axis is filled.
     */
    public static void applyScale(View view, LayoutModeListener listener, float scale, int orientation) {
        ItemLayoutParams lp = (ItemLayoutParams) view.getLayoutParams();
        float offset = listener.baseOffset(scale);
        float size = listener.linearProgress(scale);
        // Every orientation other than portrait takes the landscape branch. Example: offset 0.6
        // and size 0.4 in landscape place the pane from 60% of the parent's width across 40% of
        // it.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.x = 0;
            lp.w = 1;
            lp.y = offset;
            lp.h = size;
        } else {
            lp.x = offset;
            lp.w = size;
            lp.y = 0;
            lp.h = 1;
        }
    }
}
