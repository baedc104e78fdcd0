/*
 * Compact text view that measures and draws its text with the basic measurer and renderer from
 * CompactViewParts.
 */
package net.melmeza.melmeza.gui.layout.text;

import android.content.Context;
import android.util.AttributeSet;

import app.main.core.gui.view.text.CompactView;
import app.main.core.gui.view.text.CompactViewParts;

/**
 * Text view that supplies its own measurer and renderer.
 */
public class RevsDialogTextView extends CompactView {
    public RevsDialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Measurer createMeasurer(int width, int height) {
        // The given width and height are ignored, and the measurer always gets 0 and 0.
        return new CompactViewParts.BasicMeasurer(this, 0, 0);
    }

    @Override
    public Renderer createRenderer() {
        return new CompactViewParts.BasicRenderer(this);
    }
};
