/*
 * Interface with one method, count, that returns an int.
 */
package net.melmeza.melmeza.obd.obd1;

public interface Counted {
    int count();
}
