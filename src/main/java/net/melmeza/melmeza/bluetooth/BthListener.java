package net.melmeza.melmeza.bluetooth;

import state.StateListener;

/**
 * Declares no members of its own; it only narrows StateListener to a Bluetooth-specific type.
 */
public interface BthListener extends StateListener {}
