package app.gauge;

/**
 * A test applied to one GaugeView that returns whether it matches.
 */
public interface GaugePredicate {
    boolean matches(GaugeView view);
}
