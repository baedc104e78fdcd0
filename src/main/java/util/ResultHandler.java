/*
 * One callback whose boolean return lets the caller drop each item.
 */
package util;

/**
 * Gets the items of a range one at a time; true means the item is done with and may go.
 */
public interface ResultHandler {
    boolean onResult(Object o);
}
