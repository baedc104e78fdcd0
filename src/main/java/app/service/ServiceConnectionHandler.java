/*
 * ServiceConnection used for a single bind. When the service connects, it either retries later or
 * hands the bound MainService, possibly null, to its ServiceTarget and then unbinds itself.
 * FlagLatch.sharedState decides both whether to retry and whether the service is handed over.
 */
package app.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.binding.ServiceBinding;
import app.log.DispatchTask;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.system.service.MainService;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final ServiceBinding binding;
    public final ServiceTarget callback;

    public ServiceConnectionHandler(ServiceBinding binding, ServiceTarget callback) {
        this.binding = binding;
        this.callback = callback;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        int its = MainService.ZERO_VALUE;

        var state = FlagLatch.sharedState.get();
        // While bit 2 is set without bit 8, the connection is handled again later.
        if ((state & 2) != 0 && (state & 8) == 0) {
            // DispatchTask with code 1 retries after 500 ms. For example, state 2 retries, while
            // state 10 proceeds at once.
            AppUtils.mainHandler.postDelayed(new DispatchTask(this, name, service, 1), 500L);
        } else {
            ServiceRef ref = null;

            // The service is taken only when the shared state is exactly 1; a state of 3 or 8
            // leaves ref null.
            if (FlagLatch.sharedState.get() == 1) {
                ref = (ServiceRef) ((ServiceBinder) service).serviceRef.get();
            }

            ServiceTarget callbackLocal = this.callback;
            // A ServiceCallback runs even with a null service; any other target must be a
            // ServiceConsumer and is skipped when there is no service.
            if (callbackLocal instanceof ServiceCallback) {
                var dest = (ServiceCallback) callbackLocal;
                dest.applyToService(ref);
            } else if (ref != null) {
                ((ServiceConsumer) callbackLocal).applyTo(ref);
            }

            // Unbinding right after use means each handler serves a single connection.
            binding.context.unbindService(this);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
