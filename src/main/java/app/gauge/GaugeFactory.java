package app.gauge;

import android.view.ViewGroup;

import net.melmeza.melmeza.parameters.Parameter;

/**
 * Interface for classes creating gauges for a given source object.
 */
public interface GaugeFactory {

    /**
     * Called with index as the child position to insert at (-1 when no later gauge exists) and
     * with i1 as the sort position.
     */
    BaseGaugeView createGauge(final Object identity, final ViewGroup parent,
                              final int index, final int i1, final boolean notify);

    Parameter parameterOf(final Object identity);

    ObdChannelFilter getDatalogFilter();
}
