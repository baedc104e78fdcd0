/*
 * Throttled updater whose flush asks the owning ConnectionNotification to refresh itself.
 */
package app.service;

public final class TitleUpdateTask extends ThrottledUpdater {
    public final ConnectionNotification owner;

    public TitleUpdateTask(ConnectionNotification owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void flush() {
        this.owner.refresh();
    }
}
