/*
 * A one-method contract for anything that accepts items one at a time.
 */
package containers;

/**
 * A collection that items can be added to.
 */
public interface ItemCollection {
    void add(Object item);
}
