/*
 * Text view placed by the x, y, width and height stored in its ItemLayoutParams. It keeps a
 * gravity value for GravityAware and passes text colors on to a running animation.
 */
package ui.autosize;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

import views.ResourceHelper;

import views.GravityAware;

import views.ItemLayoutParams;

public class GravityAutoSizeTextView extends AutoSizeTextView implements GravityAware {

    public GravityAutoSizeTextView(Context context, ViewGroup parent, int style, int mode, float x, float y, float width, float height) {
        super(context, parent, style, mode);
        // The parent's generated layout params must be ItemLayoutParams or this cast throws.
        ItemLayoutParams params = (ItemLayoutParams) getLayoutParams();
        params.x = x;
        params.y = y;
        params.w = width;
        params.h = height;
    }

    @Override
    public void applyMeasureSpecs(int width, int height) {
        ResourceHelper.applyLayout(this, width, height);
    }

    public int layoutParamsGravity;

    public void setLayoutParamsGravity(int gravity) {
        layoutParamsGravity = gravity;
    }

    @Override
    public int getLayoutParamsGravity() {
        return layoutParamsGravity;
    }

    @Override
    public void applyTextColor(int color) {
        setTextColor(color);
        Animation anim = getAnimation();
        // Only animations implementing ColorAnimatable receive the color; others are left as they
        // are.
        if (anim instanceof ColorAnimatable) {
            ((ColorAnimatable) anim).applyTextColor(color);
        }
    }
}
