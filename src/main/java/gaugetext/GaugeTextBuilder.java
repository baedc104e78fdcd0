/*
 * Set label, decimals and style in the public fields before calling build. build creates three
 * FadingTextViews inside the gauge, each placed by a row of fractions, and then saveLayout records
 * each row's placement in its layout params. Afterwards the views stay reachable through
 * labelView, valueView and unitView, and the units row also by its id.
 */
package gaugetext;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import app.gauge.GaugeLayoutParams;
import ui.autosize.FadingTextView;
import ui.autosize.GravityAutoSizeTextView;
import views.ItemLayoutParams;

/**
 * Builds the three text rows of a gauge (label, value and units) into it. Kind 1 lays them out for
 * a main-screen tile, kind 0 for a datalog gauge.
 */
public final class GaugeTextBuilder {
    /**
     * Id of the units row, looked up by the gauges.
     */
    public static final int UNITS_ID = 2;

    public final int kind;
    public String label;
    public int decimals;
    public int style;
    public float[] range;
    public GravityAutoSizeTextView valueView;
    public FadingTextView labelView;
    public FadingTextView unitView;

    public GaugeTextBuilder(int kind) {
        this.kind = kind;
    }

    /**
     * Adds the rows to gauge, each placed as fractions of the gauge's size (left, top, width,
     * height); the label starts out showing label.
     */
    public void build(ViewGroup gauge) {
        Context context = gauge.getContext();
        // Each row is {left, top, width, height} as fractions of the gauge. Kind 1 puts the label
        // at 0.02-0.22 of the height, the value at 0.24-0.64 and the units at 0.65-0.78, with gaps
        // between them. Any other kind stacks 0-0.3, 0.3-0.7 and 0.7-1 with no gaps.
        float[][] rows = this.kind == 1
                ? new float[][]{{0, 0.02f, 1, 0.2f}, {0, 0.24f, 1, 0.4f}, {0, 0.65f, 1, 0.13f}}
                : new float[][]{{0, 0, 1, 0.3f}, {0, 0.3f, 1, 0.4f}, {0, 0.7f, 1, 0.3f}};
        this.labelView = new FadingTextView(context, gauge, this.style, 0, rows[0][0], rows[0][1], rows[0][2], rows[0][3]);
        // Only the value row adds bold to the style and receives decimals; the label and units
        // rows pass 0.
        this.valueView = new FadingTextView(context, gauge, this.style | Typeface.BOLD, this.decimals, rows[1][0], rows[1][1], rows[1][2], rows[1][3]);
        this.unitView = new FadingTextView(context, gauge, this.style, 0, rows[2][0], rows[2][1], rows[2][2], rows[2][3]);
        this.unitView.setId(UNITS_ID);
        for (View view : new View[]{this.labelView, this.valueView, this.unitView}) {
            saveLayout(view);
        }
        // A null label leaves the label row without text until it is set later.
        if (this.label != null) {
            this.labelView.setText(this.label);
        }
    }

    /**
     * Keeps a tile row's place as its baseline, which the tile restores before each measure.
     */
    public static void saveLayout(View view) {
        // The cast expects ItemLayoutParams, and other params throw ClassCastException. Only
        // GaugeLayoutParams have the saved fields, so null params or other ItemLayoutParams are
        // left untouched.
        ItemLayoutParams lp = (ItemLayoutParams) view.getLayoutParams();
        if (lp instanceof GaugeLayoutParams) {
            ((GaugeLayoutParams) lp).savedPosition = lp.y;
            ((GaugeLayoutParams) lp).savedWeight = lp.h;
        }
    }
}
