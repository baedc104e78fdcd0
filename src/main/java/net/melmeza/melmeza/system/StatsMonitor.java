package net.melmeza.melmeza.system;

import app.main.EcuConnection;
import app.main.EcuManager;
import service.EventHandler;

import defaults.ConnectionDefaults;

import logging.LogLevel;

import test.LogConfig;

import events.ConnectionState;
import events.EventBus;

public abstract class StatsMonitor {
	/**
	 * Volatile because the timer thread reads it in StatsTimerTask.run.
	 */
	public volatile StatsTimerTask ticker;
	public EventHandler listener = null;

	/**
	 * DISCONNECTED is dispatched before unregistering so the handler sees the final state. A
	 * second call does nothing because listener is then null.
	 */
	public final synchronized void disconnect() {
		EventHandler listener = this.listener;
		if (listener != null) {
			listener.dispatch(new EcuConnection(ConnectionState.DISCONNECTED, "", ConnectionDefaults.DEFAULT));
			EventBus eventBus = EcuManager.eventBus;
			eventBus.listeners.remove(this.listener);
			this.listener = null;
		}
	}

	public final void connect() {
		EventHandler handler = new EventHandler(this, 4);
		listener = handler;
		EventBus eventBus = EcuManager.eventBus;
		// If already connected, or when logging is HIGH, CONNECTED is delivered at once, because
		// no connect event would arrive later.
		if (eventBus.hasState(ConnectionState.CONNECTED) || LogConfig.level == LogLevel.HIGH) {
			handler.dispatch(new EcuConnection(ConnectionState.CONNECTED, "", ConnectionDefaults.DEFAULT));
		}
		eventBus.register(handler);
	}

	public abstract void resetDisplay();

	public abstract void update(int frameDelta, int readDelta, int writeDelta);
}
