/*
 * Strip gauge fed by a NumericFunction. The constructor builds a StripRenderer whose activityShown
 * follows the controller's showing flag, attaches a ThresholdCallback and registers the strip's
 * series with the parameter store. GaugeScreenController.onUpdate evaluates gaugeSource and calls
 * setValue. Range flips recolor the gauge through a ValueRunnable on the UI thread, and onReset
 * unregisters the series and clears the strip.
 */
package app.gauge;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import app.datalog.NumericFunction;
import app.gauge.render.StripHost;
import app.gauge.render.StripRenderer;
import app.gauge.ring.Strip;
import app.ui.tasks.ValueRunnable;
import net.melmeza.melmeza.gauge.GaugeRenderer;

/**
 * A {@link BaseGaugeView} subclass showing the values of a {@link NumericFunction} as a strip.
 */
public final class ThresholdGauge extends BaseGaugeView {

    public final GaugeScreenController gaugeView;
    /**
     * The source to acquire the series data from.
     */
    public final NumericFunction gaugeSource;

    public ThresholdGauge(final GaugeScreenController holder, final ViewGroup contentParent,
                          final int i, final int sort, final boolean loadData, final NumericFunction func) {
        // The renderer comes from a static helper because it must exist before the super call.
        super(holder, contentParent, i, sort, loadData, func.parameters, createRenderer(contentParent, holder.showing));
        gaugeSource = func;
        gaugeView = holder;
        final StripHost renderer = (StripHost) ((StripRenderer) super.getRenderer()).strip;
        renderer.callback = new ThresholdCallback(0, this, func);
        // Registered with true here; onReset passes false for the same series.
        holder.parameterStore.register(renderer.series, true, loadData);
    }

    private static StripRenderer createRenderer(final ViewGroup parent, final boolean showing) {
        final StripRenderer renderer = new StripRenderer(parent.getContext(), 201);
        ((StripHost) renderer.strip).activityShown = showing;
        return renderer;
    }

    public final @Override GaugeRenderer getRenderer() { return (StripRenderer) super.getRenderer(); }

    /**
     * @param restore true, if the value is out of range.
     */
    public final @Override void onInBoundsChanged(final boolean restore) {
        // While the controller is not showing, range flips do not recolor; setWarning applies the
        // color later.
        if (gaugeView.showing) {
            // Red while out of range, otherwise the controller's theme color.
            final int color = restore ? Color.RED : gaugeView.themeColor;
            ((Activity) getContext()).runOnUiThread(new ValueRunnable(this, color, 1));
        }
    }

    public final @Override void onReset() {
        final StripRenderer renderer = (StripRenderer) getRenderer();
        // The series is unregistered before its values are cleared.
        gaugeView.parameterStore.register(((StripHost) renderer.strip).series, false, Boolean.FALSE);
        ((Strip) renderer.strip).clearValues();
    }

    public final void setWarning(final boolean reset) {
        ((StripHost) ((StripRenderer) getRenderer()).strip).activityShown = reset;
        // Red only if reset is true and the last value was out of range. For example, reset false
        // always gives the theme color.
        final int color = reset && inBounds ? Color.RED : gaugeView.themeColor;
        ((Activity) getContext()).runOnUiThread(new ValueRunnable(this, color, 1));
    }
}
