/*
 * A view group that takes the full sizes of its measure specs. It places each visible child at the
 * child's left and top margins. GravityAware children apply the specs themselves and are then
 * measured exactly at their layout params; other children get the parent's size with a mode
 * derived from their params. Nested RootLayouts add positions and translations up the chain, and
 * getRoot finds the outermost one.
 */
package net.melmeza.melmeza.gui.layout;

import views.ItemLayoutParams;
import views.GravityAware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RootLayout extends ViewGroup {
    /**
     * These hold the last specs recorded by hasSizeChanged. Both 0 means none are recorded yet,
     * and a parent RootLayout then forces applyMeasureSpecs on this layout.
     */
    public int lastWidthSpec;
    public int lastHeightSpec;

    public RootLayout(Context context) {
        super(context);
    }

    public RootLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.ViewGroup
    public LayoutParams generateDefaultLayoutParams() {
        // Delegating means that overriding createDefaultLayoutParams also changes this default.
        return createDefaultLayoutParams();
    }

    @Override // android.view.ViewGroup
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new ItemLayoutParams(getContext(), attributeSet);
    }

    public int getAbsoluteLeft() {
        int left = getLeft();
        // The sum stops at the first parent that is not a RootLayout. For example, left 10 inside
        // a RootLayout at left 20 inside a FrameLayout gives 30.
        for (ViewParent parent = getParent(); parent instanceof RootLayout; parent = parent.getParent()) {
            left += ((RootLayout) parent).getLeft();
        }
        return left;
    }

    public int getAbsoluteTop() {
        int top = getTop();
        for (ViewParent parent = getParent(); parent instanceof RootLayout; parent = parent.getParent()) {
            top += ((RootLayout) parent).getTop();
        }
        return top;
    }

    public float getAbsoluteTranslationX() {
        float translationX = getTranslationX();
        // Translations add up the same way along the unbroken chain of RootLayout parents.
        for (ViewParent parent = getParent(); parent instanceof RootLayout; parent = parent.getParent()) {
            translationX += ((RootLayout) parent).getTranslationX();
        }
        return translationX;
    }

    public float getAbsoluteTranslationY() {
        float translationY = getTranslationY();
        for (ViewParent parent = getParent(); parent instanceof RootLayout; parent = parent.getParent()) {
            translationY += ((RootLayout) parent).getTranslationY();
        }
        return translationY;
    }

    public RootLayout getRoot() {
        ViewParent parent = getParent();
        // Recurses upward and returns this layout when its parent is not a RootLayout.
        return parent instanceof RootLayout ? ((RootLayout) parent).getRoot() : this;
    }

    public int getLayoutParamsGravity() {
        return 0;
    }

    public ItemLayoutParams createDefaultLayoutParams() {
        return new ItemLayoutParams();
    }

    public float toFloatPx(int i) {
        // The identity conversion maps 12 to 12.0f, and toFloatDp does the same.
        return (float) i;
    }

    @Override
    public void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // The call records the new specs, so a second call with the same specs returns false.
        boolean hasSizeChanged = hasSizeChanged(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != 8) {
                int widthMode;
                int heightMode;
                if (childAt instanceof GravityAware) {
                    GravityAware gravityAware = (GravityAware) childAt;
                    if (hasSizeChanged) {
                        gravityAware.applyMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
                    } else if ((childAt instanceof RootLayout) && ((RootLayout) childAt).lastWidthSpec == 0 && ((RootLayout) childAt).lastHeightSpec == 0) {
                        gravityAware.applyMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
                    }
                    LayoutParams layoutParams = (ItemLayoutParams) childAt.getLayoutParams();
                    // Mode 1073741824 is EXACTLY, so the child's params width and height become
                    // its exact measured size.
                    childAt.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, 1073741824), MeasureSpec.makeMeasureSpec(layoutParams.height, 1073741824));
                } else {
                    // The adjusted specs are kept for the following children.
                    LayoutParams layoutParams2 = childAt.getLayoutParams();
                    // WRAP_CONTENT gets UNSPECIFIED (0), and every other width gets EXACTLY at the
                    // parent's size. For example, a parent spec of exactly 1080 with a child width
                    // of 200 still yields exactly 1080. Later GravityAware children receive these
                    // rewritten modes in applyMeasureSpecs.
                    widthMode = layoutParams2.width == -2 ? 0 : 1073741824;
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), widthMode);
                    heightMode = layoutParams2.height == -2 ? 0 : 1073741824;
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), heightMode);
                    childAt.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    public float toFloatDp(int i) {
        return (float) i;
    }

    public boolean hasSizeChanged(int widthMeasureSpec, int heightMeasureSpec) {
        // Whole specs are compared, so a change of mode alone also counts as a change.
        if (this.lastWidthSpec == widthMeasureSpec && this.lastHeightSpec == heightMeasureSpec) {
            return false;
        }
        this.lastWidthSpec = widthMeasureSpec;
        this.lastHeightSpec = heightMeasureSpec;
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != 8) {
                // The bounds passed in are ignored, and each child is placed relative to this
                // layout at its margins. For example, margins 16 and 32 with a measured size of
                // 100x50 give layout(16, 32, 116, 82).
                MarginLayoutParams itemLayoutParams = (ItemLayoutParams) childAt.getLayoutParams();
                int leftMargin = itemLayoutParams.leftMargin;
                int topMargin = itemLayoutParams.topMargin;
                childAt.layout(leftMargin, topMargin, leftMargin + childAt.getMeasuredWidth(), topMargin + childAt.getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken whatever their mode, and the children's sizes never affect this
        // layout's own size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + Integer.toHexString(System.identityHashCode(this));
    }
}
