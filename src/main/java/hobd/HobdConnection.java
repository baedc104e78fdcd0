package hobd;

/**
 * A runner of the HOBD (K-line) protocol.
 */
public interface HobdConnection {
}
