/*
 * Creates an image view and adds it to the given parent at once. Its placement comes from the
 * parent's layout through the GravityAware hooks: gravity 0 and ResourceHelper's layout of the
 * measure specs.
 */
package app.layout;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import views.GravityAware;
import views.ResourceHelper;

/**
 * An image on a pane: it adds itself to the parent, and its item layout params place it there
 * (centred on its anchor).
 */
public class ItemImageView extends AppCompatImageView implements GravityAware {

    public ItemImageView(ViewGroup parent) {
        super(parent.getContext());
        parent.addView(this);
    }

    @Override
    public int getLayoutParamsGravity() {
        // Always 0: the image has no gravity of its own.
        return 0;
    }

    @Override
    public void applyMeasureSpecs(int width, int height) {
        // Measuring is handed to ResourceHelper, which applies the specs to this view.
        ResourceHelper.applyLayout(this, width, height);
    }
}
