/*
 * Callback through which an observed source hands over its new value.
 */
package observable;

/**
 * Receives the new value of something it observes.
 */
public interface Observer {
    void onChanged(Object value);
}
