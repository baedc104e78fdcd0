/*
 * An interruption that ends connecting for good: kind 0 comes from a ConnectThread check and kind
 * 1 from the ConnectionTimer. getLocalizedMessage uses kind to pick which source to cast and which
 * app string to return.
 */
package net.melmeza.melmeza.bluetooth;

public final class BthAbortException extends InterruptedException {
	public final int kind;
	public final Object source;
	
	public BthAbortException(ConnectThread source) {
		super("Bluetooth disabled or device un-bonded");
		this.kind = 0;
		this.source = source;
	}
	
	public BthAbortException(ConnectionTimer source) {
		super("Connection retry limit reached");
		this.kind = 1;
		this.source = source;
	}
	
	@Override
	public final String getLocalizedMessage() {
		// Any kind other than 0 is read as a ConnectionTimer source.
		switch (this.kind) {
		case 0:
			return ((ConnectThread) source).owner.app.getString(2131951800);
		default:
			return ((ConnectionTimer) source).owner.app.getString(2131951801);
		}
	}
}
