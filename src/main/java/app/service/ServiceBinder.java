/*
 * Binder that holds MainService only weakly, so ServiceConnectionHandler may read null once the
 * service has been collected.
 */
package app.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

import net.melmeza.melmeza.system.service.MainService;

public final class ServiceBinder extends Binder {
    public final WeakReference serviceRef;

    public ServiceBinder(MainService serviceRef) {
        this.serviceRef = new WeakReference(serviceRef);
    }
}
