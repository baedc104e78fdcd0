package app.notify;

/** Something whose run listeners are told about. */
public interface StateSource {
}
