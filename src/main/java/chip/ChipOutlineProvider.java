/*
 * Supplies view outlines from one of three owners, chosen by kind. Kind 0 uses the Chip's
 * drawable, kind 1 a rounded rectangle from RoundRectOutlineDelegate, and any other value a path
 * from PathOutlineDelegate. Each branch casts owner, so owner must match kind.
 */
package chip;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

import shape.PathOutlineDelegate;
import shape.RoundRectOutlineDelegate;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final int $kind;

    public final Object $owner;

    public ChipOutlineProvider(Object owner, int kind) {
        this.$kind = kind;
        this.$owner = owner;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch ($kind) {
            case 0:
                ChipDrawable chipDrawable = ((Chip) $owner).e;
                if (chipDrawable != null) {
                    chipDrawable.getOutline(outline);
                    return;
                } else {
                    // Without a drawable the outline is made fully transparent instead of being
                    // left as passed in.
                    outline.setAlpha(0.0f);
                    return;
                }

            case 1:
                RoundRectOutlineDelegate roundRect = (RoundRectOutlineDelegate) $owner;
                // With no shape model or empty bounds the outline is left untouched. Otherwise the
                // float bounds are truncated to ints, so a left edge of 1.7 becomes 1.
                if (roundRect.shapeModel == null || roundRect.bounds.isEmpty()) {
                    return;
                }
                RectF rectF = roundRect.bounds;
                outline.setRoundRect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom, roundRect.cornerRadius);
                return;

            default:
                PathOutlineDelegate pathDelegate = (PathOutlineDelegate) $owner;
                // An empty clip path leaves the outline unchanged.
                if (pathDelegate.clipPath.isEmpty()) {
                    return;
                }
                outline.setPath(pathDelegate.clipPath);
        }
    }
}
