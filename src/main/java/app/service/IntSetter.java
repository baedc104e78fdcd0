/*
 * Service consumer whose mode chooses what value sets. Mode 0 pushes a connection timeout into the
 * live Bluetooth session's timer; any other mode stores the value as the service's preferred mode.
 * The constructor takes value before mode.
 */
package app.service;

import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.ConnectionTimer;
import net.melmeza.melmeza.system.service.MainService;

public final class IntSetter implements ServiceConsumer {
    public final int mode;

    public final int value;

    public IntSetter(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void applyTo(ServiceRef serviceRef) {
        switch (mode) {
            case 0: {
                int timeout = value;
                BthConnection connection = ((MainService) serviceRef).logRunner.connection.session;

                // Without a session, or with a stopped one, the timeout is dropped rather than
                // kept for later.
                if (connection != null && !connection.stopped) {
                    ConnectionTimer timer = connection.timer;
                    timer.timeoutSetting = timeout;
                    // The attempt limit is recomputed at once from the current screen state, so
                    // the new timeout applies immediately.
                    timer.updateAttemptLimit(timer.isScreenOn());
                }
                return;
            }
            default: {
                int preferred = value;
                MainService service = (MainService) serviceRef;
                // The value is written under the service monitor, the same lock ServiceFlagSetter
                // holds when writing reconnectEnabled.
                synchronized (service) {
                    service.preferredMode = preferred;
                }
                return;
            }
        }
    }
}
