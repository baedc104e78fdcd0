package app.gauge2;

/**
 * Where a RequestSender stores what it reads (a TargetAdapter around the trouble-code storage).
 */
public interface RequestTarget {
}
