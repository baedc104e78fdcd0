package net.melmeza.melmeza.bluetooth;

/**
 * Receives chunks from StreamThread; the buffer is reused, so only the first read bytes are valid.
 */
public interface DataListener {
	/**
	 * Called on Bluetooth or Socket thread
	 */
	void onData(int read, byte[] buffer);
}
