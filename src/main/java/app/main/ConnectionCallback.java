/*
 * EcuManager holds these weakly and calls them after its listeners, only when the link changes
 * away from CONNECTED.
 */
package app.main;

import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * Told when the engine computer's link goes down (also when the app is about to be killed while
 * connected), so that it can store what it holds: trip monitors, acceleration pairs, the car's
 * parking spot.
 */
public interface ConnectionCallback {
    void onConnection(MelmezaApp app, EcuConnection connection);
}
