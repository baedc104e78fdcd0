/*
 * Every gauge identity here is a NumericFunction. createGauge builds a ThresholdGauge around it,
 * parameterOf returns its parameters, and all the gauges share the controller's channel filter.
 */
package app.gauge.factory;

import android.view.ViewGroup;

import app.datalog.NumericFunction;
import app.gauge.BaseGaugeView;
import app.gauge.GaugeFactory;
import app.gauge.GaugeScreenController;
import app.gauge.ObdChannelFilter;
import app.gauge.ThresholdGauge;
import net.melmeza.melmeza.parameters.Parameter;

/**
 * Builds the gauges of a datalog list whose sources are datalog functions (kind 19).
 */
public final class NumericFactory implements GaugeFactory {
    public final GaugeScreenController controller;
    /**
     * Stored but not read by these methods.
     */
    public final int kind;

    public NumericFactory(GaugeScreenController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public BaseGaugeView createGauge(Object identity, ViewGroup parent, int index, int i1, boolean notify) {
        // The cast throws ClassCastException if a list passes any other kind of identity.
        return new ThresholdGauge(this.controller, parent, index, i1, notify, (NumericFunction) identity);
    }

    @Override
    public Parameter parameterOf(Object identity) {
        return ((NumericFunction) identity).parameters;
    }

    @Override
    public ObdChannelFilter getDatalogFilter() {
        return this.controller.channelFilter;
    }
}
