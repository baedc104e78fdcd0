package mapview;

/** The view or fragment that hosts a map. */
public interface MapHost {
}
