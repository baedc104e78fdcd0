/*
 * Service consumer that sets the Bluetooth receiver's wasEnabled flag: mode 0 clears it, and any
 * other mode sets it. While the flag is set, the adapter turning on no longer triggers the
 * receiver's follow-up action.
 */
package app.service;

import net.melmeza.melmeza.system.service.MainService;

public final class ServiceEnabledSetter implements ServiceConsumer {
    public final int mode;

    public ServiceEnabledSetter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void applyTo(ServiceRef ref) {
        MainService service = (MainService) ref;
        switch (mode) {
            case 0:
                service.bluetoothReceiver.wasEnabled = false;
                return;
            default:
                service.bluetoothReceiver.wasEnabled = true;
                return;
        }
    }
}
