/*
 * Abstract base that only stores its owner in target; subclasses supply onResult and read the
 * owner from there.
 */
package app.protocol;

/**
 * A reply handler that belongs to one object, usually the request it is added to.
 */
public abstract class BaseHandler implements DataHandler {
    public final Object target;

    public BaseHandler(Object target) {
        this.target = target;
    }
}
