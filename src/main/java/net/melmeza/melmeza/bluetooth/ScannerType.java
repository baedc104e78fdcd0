/*
 * Defines the SCANNER state holder, keyed by ScannerRequest, which BthConnection, ConnectionTimer
 * and PairTask read or update.
 */
package net.melmeza.melmeza.bluetooth;

import state.StateHolder;

public final class ScannerType extends StateHolder {
	public static final ScannerType
			SCANNER = new ScannerType(ScannerRequest.class, "SCANNER");
	
	public ScannerType(Class waitClass, String stateName) {
		super(waitClass, stateName);
	}
}
