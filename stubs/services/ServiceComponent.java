package services;

import javax.inject.Provider;

import core.ContextHolder;

/**
 * Stand-in for Play Core's split-install component (not served here): provider gives the one
 * AppService of the given context.
 */
public final class ServiceComponent {
    public final Provider<AppService> provider;

    public ServiceComponent(ContextHolder holder) {
        AppService service = new AppService(holder.context);
        this.provider = () -> service;
    }
}
