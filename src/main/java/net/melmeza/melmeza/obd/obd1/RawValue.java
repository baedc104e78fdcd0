/*
 * Holds one int, set once at construction and read through getValue.
 */
package net.melmeza.melmeza.obd.obd1;

public class RawValue {

    public final int value;

    public RawValue(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

}
