/*
 * Links a statistics display to the ECU connection events. connect registers a handler and sends
 * it a connected event at once when already connected or when polling priority is high. disconnect
 * sends a disconnected event and unregisters the handler. ticker marks the timer task whose ticks
 * count, and subclasses show resets and deltas.
 */
package net.melmeza.melmeza.system;

import app.main.EcuConnection;
import app.main.EcuManager;
import app.service.EventHandler2;

import origin.Origin;

import signal.SignalLevel;

import test.Polling;

import state.ConnectionState;

public abstract class StatsMonitor {
	/**
	 * Volatile so the timer thread's check in StatsTimerTask sees a replaced or cleared task.
	 */
	public volatile StatsTimerTask ticker;
	public EventHandler2 listener = null;

	public final synchronized void disconnect() {
		EventHandler2 listener = this.listener;
		// Does nothing when no handler is registered, so repeat calls have no effect.
		if (listener != null) {
			listener.onStateChanged(new EcuConnection(ConnectionState.DISCONNECTED, "", Origin.current()));
			EcuManager eventBus = EcuManager.INSTANCE;
			eventBus.listeners.remove(this.listener);
			this.listener = null;
		}
	}

	public final void connect() {
		EventHandler2 handler = new EventHandler2(this, 4);
		listener = handler;
		EcuManager eventBus = EcuManager.INSTANCE;
		// The event is sent before registering, so a handler created after the connection was made
		// still learns of it.
		if (eventBus.isState(ConnectionState.CONNECTED) || Polling.priority == SignalLevel.HIGH) {
			handler.onStateChanged(new EcuConnection(ConnectionState.CONNECTED, "", Origin.current()));
		}
		eventBus.addListener(handler);
	}

	public abstract void resetDisplay();

	public abstract void update(int frameDelta, int readDelta, int writeDelta);
}
