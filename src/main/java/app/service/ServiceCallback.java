/*
 * Service target that runs once a binding connects, given the service or null when none is handed
 * over. Mode 0 replaces the log runner with a fresh one for AdapterType.current, mode 1 reports
 * the current runner, and other modes close the runner. The callback receives null in modes 0 and
 * 2, and the runner in mode 1.
 */
package app.service;

import com.bumptech.glide.manager.r_2;

import app.listeners.DispatchingCallback;
import app.listeners.PreferenceActionHandler;
import app.main.AdapterType;
import app.connection.ProtocolBase;
import net.melmeza.melmeza.system.service.MainService;

public final class ServiceCallback implements ServiceTarget {
    public final int mode;
    public final ResultCallback callback;

    public ServiceCallback(ResultCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    public final void applyToService(ServiceRef ref) {
        switch (mode) {
            case 0: {
                ResultCallback resultCallback = this.callback;
                if (ref != null) {
                    MainService service = (MainService) ref;
                    service.logRunner.close();
                    // The callback hears null after the old runner is closed and before its
                    // replacement exists.
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                    }

                    service.logRunner = service.createRunner(AdapterType.current);
                    r_2.m(service, new PreferenceActionHandler(24));
                } else if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
                return;
            }
            case 1: {
                ProtocolBase session;
                if (ref != null) {
                    session = ((MainService) ref).logRunner;
                } else {
                    session = null;
                }

                // Mode 1 needs a non-null callback; when no service is available, it reports null.
                this.callback.onResult(session);
                return;
            }
            default:
                // The default mode requires callback to be a DispatchingCallback, which is
                // notified even when no service was handed over.
                if (ref != null) {
                    ((MainService) ref).logRunner.close();
                }

                ((DispatchingCallback) this.callback).onResult(null);
                return;
        }

    }
}
