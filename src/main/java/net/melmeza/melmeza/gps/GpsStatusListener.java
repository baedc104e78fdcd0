/*
 * Observer of GpsStatus changes; the tracker holds these weakly.
 */
package net.melmeza.melmeza.gps;

import observable.Observer;

public interface GpsStatusListener extends Observer {
}
