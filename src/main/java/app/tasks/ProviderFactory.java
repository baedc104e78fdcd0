/*
 * Supplies instances for the proxy owner's application context. Kind 0 yields an AppVersionCache,
 * and every other kind yields a new BindingState.
 */
package app.tasks;

import android.content.Context;

import app.listeners.ProxyDelegate;
import common.BindingState;
import common.InstanceProvider;

public final class ProviderFactory implements InstanceProvider {
    public final int kind;
    public final ProxyDelegate owner;

    public ProviderFactory(ProxyDelegate proxyDelegate, int kind) {
        this.kind = kind;
        this.owner = proxyDelegate;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                // Each get() builds a fresh instance. Nothing is cached here, so repeated calls
                // return distinct objects.
                Context context = ((AppContextHolder) this.owner.target).context;
                return new AppVersionCache(context);
            }
            default: {
                Context context = ((AppContextHolder) this.owner.target).context;
                BindingState bindingState = new BindingState();
                context.getPackageName();
                return bindingState;
            }
        }
    }
}
