/*
 * A GaugePredicate that accepts a GaugeView by comparing the view's index with value.
 */
package filter;

import app.gauge.GaugePredicate;
import app.gauge.GaugeView;

/**
 * Picks tiles by a number: kind 1 matches the tile whose index (its place in the tile list) is that
 * number.
 */
public final class GaugeFilter implements GaugePredicate {
    public final int value;
    public final int kind;

    public GaugeFilter(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public boolean matches(GaugeView view) {
        // The match uses value alone: value 2 accepts exactly the view whose getIndex() is 2.
        return view.getIndex() == this.value;
    }
}
