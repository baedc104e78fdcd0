/*
 * Service consumer that stores one boolean as the service's reconnectEnabled flag. When a live
 * Bluetooth session exists, it also stores the boolean as the session timer's lowPowerMode and
 * recomputes the timer's attempt limit.
 */
package app.service;

import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.ConnectionTimer;
import net.melmeza.melmeza.system.service.MainService;

public final class ServiceFlagSetter implements ServiceConsumer {
    public final boolean enabled;

    public ServiceFlagSetter(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void applyTo(ServiceRef ref) {
        boolean enabled = this.enabled;
        MainService service = (MainService) ref;
        // Both writes happen under the service monitor, so readers synchronized on the service see
        // them together.
        synchronized (service) {
            service.reconnectEnabled = enabled;
            BthConnection connection = service.logRunner.connection.session;
            if (connection != null && !connection.stopped) {
                ConnectionTimer timer = connection.timer;
                timer.lowPowerMode = enabled;
                timer.updateAttemptLimit(timer.isScreenOn());
            }

        }
    }
}
