package app.gauge;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.UnitFormatter;
import gaugetext.GaugeTextBuilder;
import net.melmeza.melmeza.gauge.GaugeRenderer;
import net.melmeza.melmeza.parameters.Parameter;
import ui.autosize.AutoSizeTextView;
import ui.autosize.FadingTextView;

/**
 * Base class for the gauge views listed by a {@link GaugeScreenController}.
 */
public abstract class BaseGaugeView extends net.melmeza.melmeza.gauge.GaugeItemView {

    /**
     * The master screen instance.
     */
    public final GaugeScreenController owner;
    /**
     * The sort position of this instance among the gauges of the master screen.
     */
    public final int sortIndex;
    /**
     * Flag for whether the last value lies outside the warning range.
     */
    public volatile boolean inBounds = Boolean.FALSE;

    /**
     * With loadData, the parameter pushes its current value to observers right away. The
     * out-of-range flag always starts false.
     */
    public BaseGaugeView(final GaugeScreenController manager, final ViewGroup contentParent, final int i,
                         final int sort, final boolean loadData, final Parameter parameter, final GaugeRenderer r) {
        super(contentParent, i, parameter, Boolean.FALSE, r, createBuilder(parameter));
        owner = manager;
        sortIndex = sort;
        setMvpMatrix(manager.projectionMatrix);
        setTextGravity(Gravity.LEFT);
        primaryViews.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        parameter.observe(valueView);
        if (loadData) {
            parameter.notifyListeners();
        }
        setIsInBounds(Boolean.FALSE);
        /* Create the view already in visible state. */
        setVisibility(View.VISIBLE);
        setMinimumHeight(manager.gaugeHeight);
        // The primary text view is shown only while the controller is not yet ready.
        primaryViews.setVisibilityOfPrimaryTextView(!manager.ready);
    }

    private static GaugeTextBuilder createBuilder(final Parameter p) {
        final GaugeTextBuilder builder = new GaugeTextBuilder(0);
        builder.label = p.name;
        builder.decimals = ((UnitFormatter) p.secondary).decimals;
        return builder;
    }

    /**
     * Called when the displayed value moves into or out of the warning range.
     *
     * @param b true, if the value is out of range
     */
    public abstract void onInBoundsChanged(final boolean b);

    /**
     * Called before the gauge is removed from its parent.
     */
    public abstract void onReset();

    /**
     * Invisible gauges keep their last layout position. Example: layout height 1000, top 200, size
     * 100 and scroll 0 give offset 1000 - 300 = 700.
     */
    public final @Override void refreshPosition(final boolean refreshLayout) {
        if (getVisibility() == View.VISIBLE) {
            final int size = getHeight() - owner.bottomPadding;
            final View layout = owner.scrollLayout;
            /* The offset is measured from the bottom of the scroll layout. */
            final int offset = layout.getHeight() - (getTop() + size) + layout.getScrollY();
            placeItem(((View) layout.getParent()).getLeft(), offset, getWidth(), size, -1);
            // True when offset..offset+size overlaps 0..layout height. With height 1000 and size
            // 100, offset 950 counts and offset 1000 does not.
            setIsInBounds(offset < layout.getHeight() && (offset + size > 0));
        }
    }

    public final @Override void setLabelText(final FadingTextView labelView, final String label,
                                             final String units) {
        labelView.setText(label);
        // The units label is looked up by view id 2.
        final AutoSizeTextView unitsView = findViewById(2);
        unitsView.setText(units);
    }

    /**
     * Sets the value to display on the gauge.
     *
     * @param value the value
     */
    public final void setValue(final Number value) {
        // Only values strictly below values[0] or above values[1] count as out of range, so the
        // bounds themselves are in range. The callback fires only when that state changes.
        final float[] values = getParameter().converter.limits;
        final float nval = value.floatValue();
        final boolean finalval = nval > values[1] || nval < values[0];
        if (inBounds != finalval) {
            inBounds = finalval;
            onInBoundsChanged(finalval);
        }
    }
}
