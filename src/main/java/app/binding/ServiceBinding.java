/*
 * Binds to MainService through a new ServiceConnectionHandler on each send, and that handler
 * delivers the service to the target. When the bind fails or is refused, the registration is
 * undone and a ServiceCallback target is told null.
 */
package app.binding;

import android.content.Context;
import android.content.Intent;

import app.service.ServiceCallback;
import app.service.ServiceConnectionHandler;
import app.service.ServiceTarget;
import net.melmeza.melmeza.system.service.MainService;

/**
 * Binds MainService with the given bindService flags for one delivery: the target gets the service
 * once it is connected, and the binding ends right after.
 */
public final class ServiceBinding {
    public final Context context;
    public final int flags;

    public ServiceBinding(Context context, int flags) {
        this.context = context;
        this.flags = flags;
    }

    public final void send(ServiceTarget target) {
        // A new handler per call keeps each delivery separate, with its own target attached.
        ServiceConnectionHandler handler = new ServiceConnectionHandler(this, target);
        boolean bound;
        try {
            // bindService throws SecurityException when the caller may not bind; that case counts
            // as not bound.
            bound = this.context.bindService(new Intent(this.context, MainService.class), handler, this.flags);
        } catch (SecurityException e) {
            bound = false;
        }
        // Without a binding a ServiceCallback still hears that no service is there.
        if (!bound) {
            try {
                // Android expects unbindService even after a failed bind. IllegalArgumentException
                // means nothing was registered.
                this.context.unbindService(handler);
            } catch (IllegalArgumentException e) {
                // never registered
            }
            // Targets of other types get no notice.
            if (target instanceof ServiceCallback) {
                ((ServiceCallback) target).applyToService(null);
            }
        }
    }
}
