/*
 * Constructing the view already attaches it, because the constructor adds it to the given parent,
 * so callers must not add it again. A gravity of 0 means none, and measuring goes to
 * ResourceHelper.applyLayout with the parent's specs.
 */
package app.widget;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import views.GravityAware;
import views.ResourceHelper;

/**
 * An image child of a pane layout that adds itself to its parent; its place and size come from
 * its fractional layout params.
 */
public abstract class ArrowViewBase extends AppCompatImageView implements GravityAware {
    public ArrowViewBase(ViewGroup parent) {
        super(parent.getContext());
        parent.addView(this);
    }

    @Override
    public int getLayoutParamsGravity() {
        return 0;
    }

    @Override
    public void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        ResourceHelper.applyLayout(this, widthMeasureSpec, heightMeasureSpec);
    }
}
