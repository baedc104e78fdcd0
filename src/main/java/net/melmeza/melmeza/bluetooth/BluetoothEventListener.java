/*
 * Single-method callback through which an r_2 event is delivered to onEvent.
 */
package net.melmeza.melmeza.bluetooth;

public interface BluetoothEventListener {
    void onEvent(com.bumptech.glide.manager.r_2 event);
}
