/*
 * Single-method callback taking an untyped object; WeakObserverList.forEach passes each live
 * referent to it.
 */
package net.melmeza.melmeza.system;

public interface Callback {

    void accept(Object object);
}
