/*
 * Builds one gauge item from a parameter. The constructor has a GaugeTextBuilder create the label,
 * value and units rows, then adds the name row, colors all four from the theme and fills them
 * through updateTexts. The view hierarchy does not draw the chart. Instead, the GL thread calls
 * draw, which sets the GL viewport to the item's area and has the GaugeRenderer draw with the
 * matrix last passed to setMvpMatrix. onSurface and mvpMatrix are written by callers and read on
 * the GL thread, hence volatile. Subclasses decide only how the label text is put together.
 */
package net.melmeza.melmeza.gauge;

import android.opengl.GLES20;
import android.view.View;
import android.view.ViewGroup;

import app.layout.LayoutContainer;
import app.listeners.UnitFormatter;
import app.text.LayoutUnits;
import app.text.SubTextView;
import gaugetext.GaugeTextBuilder;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.preferences.ThemeSetting;
import ui.autosize.FadingTextView;
import ui.autosize.GravityAutoSizeTextView;
import views.ItemLayoutParams;

/**
 * One gauge: rows of text (label, value, units and the name row) over the renderer's chart, which
 * is drawn into this view's place on the GL surface.
 */
public abstract class GaugeItemView extends LayoutContainer implements Renderable {
    public Parameter parameter;
    public final GaugeRenderer renderer;
    public FadingTextView labelView;
    public GravityAutoSizeTextView valueView;
    public FadingTextView unitView;
    public final SubTextView primaryViews;
    /**
     * The typeface style the text rows were built with.
     */
    public int textStyle;
    /**
     * Shift of the text rows, reset when the rows are rebuilt.
     */
    public float offsetX;
    public float offsetY;
    /**
     * setMvpMatrix replaces the whole array instead of writing into it, so the GL thread always
     * reads one complete array reference.
     */
    public volatile float[] mvpMatrix = new float[16];
    /**
     * False while the gauge is scrolled out of its list, so its chart is not drawn.
     */
    public volatile boolean onSurface = true;

    /**
     * Adds itself to parent at index and builds its text rows with builder. abbreviated shows the
     * short name in the name row in place of the full label (the gauge's "abbr" flag).
     */
    public GaugeItemView(ViewGroup parent, int index, Parameter parameter, boolean abbreviated,
                         GaugeRenderer renderer, GaugeTextBuilder builder) {
        super(parent, index);
        // LayoutUnits is set up once: a referenceSize of 1 or less is taken to mean it has not
        // been initialized yet.
        if (LayoutUnits.referenceSize <= 1) {
            LayoutUnits.init(getResources());
        }
        this.parameter = parameter;
        this.renderer = renderer;
        this.textStyle = builder.style;
        // build must run before the three rows are read from the builder, since it is what fills
        // builder.labelView, valueView and unitView.
        builder.build(this);
        this.labelView = builder.labelView;
        this.valueView = builder.valueView;
        this.unitView = builder.unitView;
        this.primaryViews = new SubTextView(getContext(), this);
        // The name row starts at y 0.8 and is 0.17 high, so it reaches 0.97 in the units of
        // ItemLayoutParams; saveLayout records these values only after they are set.
        ItemLayoutParams lp = (ItemLayoutParams) this.primaryViews.getLayoutParams();
        lp.y = 0.8f;
        lp.h = 0.17f;
        GaugeTextBuilder.saveLayout(this.primaryViews);
        // One theme color is resolved here and given to all four rows alike.
        int color = ThemeSetting.resolveTheme(getContext()).toColor();
        this.labelView.setTextColor(color);
        this.valueView.setTextColor(color);
        this.unitView.setTextColor(color);
        this.primaryViews.setTextColor(color);
        // Runs last, because it needs parameter and every row already in place.
        updateTexts(abbreviated);
    }

    public Parameter getParameter() {
        return this.parameter;
    }

    public GaugeRenderer getRenderer() {
        return this.renderer;
    }

    public void setIsInBounds(boolean onSurface) {
        this.onSurface = onSurface;
    }

    public void setMvpMatrix(float[] matrix) {
        this.mvpMatrix = matrix;
    }

    /**
     * Aligns every text row with gravity (a Gravity value such as LEFT or RIGHT).
     */
    public void setTextGravity(int gravity) {
        this.labelView.setGravity(gravity);
        this.valueView.setGravity(gravity);
        this.unitView.setGravity(gravity);
        this.primaryViews.setGravity(gravity);
    }

    /**
     * Fills the label, units and name rows from the parameter.
     */
    public void updateTexts(boolean abbreviated) {
        // Throws ClassCastException unless the parameter's secondary is a UnitFormatter; the label
        // gets an empty suffix here.
        String unit = ((UnitFormatter) this.parameter.secondary).unit;
        setLabelText(this.labelView, this.parameter.name, "");
        this.unitView.setText(unit);
        updateSubTexts(this.primaryViews, abbreviated);
    }

    /**
     * Shows label followed by suffix in labelView.
     */
    public abstract void setLabelText(FadingTextView labelView, String label, String suffix);

    public void updateSubTexts(SubTextView row, boolean abbreviated) {
        // Both texts are always set; abbreviated only hides the primary text view, so switching it
        // needs no reformatting.
        row.setTexts(this.parameter.formatLabel(getResources(), false, false, false),
                this.parameter.formatName(false, false));
        row.setVisibilityOfPrimaryTextView(!abbreviated);
    }

    /**
     * Draws the chart into this view's place on the surface while the view is shown. Runs on the
     * GL thread.
     */
    @Override
    public void draw() {
        // A hidden view, a gauge off the list or a viewport side of zero or less returns before
        // glViewport, leaving the viewport as the previous drawer set it.
        if (getVisibility() != View.VISIBLE || !this.onSurface || this.viewportWidth <= 0 || this.viewportHeight <= 0) {
            return;
        }
        // GL puts the origin at the bottom left, hence left and bottom instead of top.
        GLES20.glViewport(this.viewportLeft, this.viewportBottom, this.viewportWidth, this.viewportHeight);
        this.renderer.draw(this.mvpMatrix);
    }
}
