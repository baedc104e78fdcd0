/*
 * Runnable that performs one of three MainService actions chosen by actionId. Id 0 drops
 * foreground state when the log runner's connection is idle, 1 closes the log runner, and any
 * other id stops the service. ServiceToggleTask uses id 2 to stop the service.
 */
package app.service;

import net.melmeza.melmeza.system.service.MainService;

public final class ServiceAction implements Runnable {
    public final int actionId;
    public final MainService serviceRef;

    public ServiceAction(MainService serviceRef, int actionId) {
        this.actionId = actionId;
        this.serviceRef = serviceRef;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            case 0: {
                this.serviceRef.stopForegroundIfIdle(serviceRef.logRunner.connection.isIdle());
                break;
            }
            case 1: {
                this.serviceRef.logRunner.close();
                break;
            }
            default:
                this.serviceRef.stopSelf();
        }

    }
}
