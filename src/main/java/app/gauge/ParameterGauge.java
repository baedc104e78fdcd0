/*
 * Bar gauge for a live Parameter. The constructor registers the view as a text listener and the
 * bar renderer as a parameter listener, then notifies, so both get the current value at once.
 * Label and name callbacks rerun setValue. When the range state flips, onInBoundsChanged posts
 * RunnableTask case 0 to the main thread to animate or stop the value text.
 */
package app.gauge;

import android.view.ViewGroup;

import app.gauge.render.BarRenderer;
import app.gauge.ring.Gauge;
import app.gauge.ring.Strip;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.gauge.GaugeRenderer;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.TextListener;

/**
 * A {@link BaseGaugeView} subclass showing a bar for the live value of a {@link Parameter}.
 */
public final class ParameterGauge extends BaseGaugeView implements TextListener {

    public ParameterGauge(final GaugeScreenController manager, final ViewGroup contentParent, final int i,
                          final int sort, final boolean loadData, final Parameter parameter) {
        super(manager, contentParent, i, sort, loadData, parameter, new BarRenderer(
                contentParent.getContext(), 201
        ));
        parameter.observe(this);
        parameter.addListener((BarRenderer) super.getRenderer());
        // Called regardless of loadData, unlike the notification in the base constructor.
        parameter.notifyListeners();
    }

    public final @Override void onLabel(final String valueStr) {
        setValue(getParameter().value);
    }

    /**
     * Name changes are handled the same as label changes.
     */
    public final @Override void onName(final String valueStr) { onLabel(valueStr); }

    public final @Override GaugeRenderer getRenderer() {
        return (BarRenderer) super.getRenderer();
    }

    public final @Override void onInBoundsChanged(final boolean restore) {
        // restore is true when the value is outside the limits; case 0 then starts or keeps the
        // animation.
        AppUtils.runOnMainThread(new RunnableTask(0, this, restore));
    }

    /**
     * Releases the gauge model and redraws before the view is removed.
     */
    public final @Override void onReset() {
        final Strip r = (Strip) ((BarRenderer) super.getRenderer()).strip;
        ((Gauge) r).gaugeModel.release();
        ((Gauge) r).requestRedraw();
    }
}
