package scroll;

/**
 * Told when a RootScrollLayout scrolls (a ListenerAdapter over the GaugeScreenController of the
 * list, which then moves its gauges on the GL surface).
 */
public interface ScrollListener {
}
