/*
 * A scanner state request built from a state, message and origin or from a snapshot. withOrigin
 * builds a new request from this one's snapshot with the given origin.
 */
package net.melmeza.melmeza.bluetooth;

import jobs.Job;
import origin.Origin;
import state.ConnectionState;
import state.StateRequest;
import state.StateSnapshot;

public class ScannerRequest extends StateRequest {
	
	public ScannerRequest(StateSnapshot requestSnap, Origin origin) {
		super(requestSnap, origin);
	}
	
	public ScannerRequest(ConnectionState state, String message, Origin origin) {
		super(state, message, origin);
	}
	
	@Override
	public final Job withOrigin(Origin origin) {
		return new ScannerRequest((StateSnapshot) snapshot, origin);
	}
}
