/*
 * Reads from a connected socket. The constructor takes both streams and starts the thread itself.
 * run hands each chunk to the owner's DataListener until a read throws, then publishes
 * DISCONNECTED, asks the owner to reconnect and clears owner.streamThread.
 */
package net.melmeza.melmeza.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import state.ConnectionState;

public final class StreamThread extends Thread {
	public final BthConnection owner;
	public final OutputStream out;
	public final InputStream in;
	
	public StreamThread(BthConnection owner) throws IOException {
		super("Melmeza_BthStreamThread");
		this.owner = owner;
		this.out = owner.socket.getOutputStream();
		this.in = owner.socket.getInputStream();
		if (out == null || in == null) {
			// ConnectThread catches this separately from an IOException.
			throw new NullPointerException();
		}
		setPriority(Thread.MAX_PRIORITY);
		// Starting here means reads begin before ConnectThread calls onConnected.
		start();
	}
	
	@Override
	public final void run() {
		final BthConnection owner = this.owner;
		try {
			byte[] buffer = new byte[64];
			while (true) {
				int bytes = in.read(buffer);
				// Reads returning 0 or -1 are skipped and the loop reads again.
				if (bytes < 1) {
					continue;
				}
				// The buffer is reused on every pass, so only its first bytes entries are valid,
				// and only until onData returns.
				owner.listener.onData(bytes, buffer);
			}
		} catch (IOException ex) {
			Objects.toString(ex);
			String message = ex.getLocalizedMessage();
			if (!owner.stopped) {
				owner.setState(ConnectionState.DISCONNECTED, message);
			}
			// startConnect does nothing once close has set stopped.
			owner.startConnect(ex);
			owner.streamThread = null;
		}
	}
}
