/*
 * Receives the outcome of a permission request registered under a fixed tag and, only when the
 * permission was granted, tells the car location map to hide its marker info.
 */
package net.melmeza.melmeza.activity;

import app.permission.PermissionResultReceiver;

public final class CarLocationToggleListener extends PermissionResultReceiver {
    public final CarLocationActivity.CarLocationMap listener;

    public CarLocationToggleListener(CarLocationActivity.CarLocationMap listener) {
        super("carLocationTag");
        this.listener = listener;
    }

    @Override
    public final void onResult(boolean granted) {
        if (granted) {
            listener.hideMarkerInfo();
        }
    }
}
