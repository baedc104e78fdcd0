/*
 * Throttled updater that shows a "title/subtitle" message in one of MainActivity's two rows,
 * chosen by mode: 0 for the primary row, anything else for the secondary row. Splitting happens
 * under this object's lock, the same lock that lastMessage holds, and nothing is shown once the
 * activity is gone.
 */
package app.service;

import android.widget.TextView;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.RowViews;

public final class SplitTitleUpdater extends ThrottledUpdater {
    public final int mode;
    public final ConnectionNotification owner;

    public SplitTitleUpdater(ConnectionNotification owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    // Shows the "title/subtitle" text in the primary row.
    private final void applyTitleParts() {
        MainActivity activity = (MainActivity) this.owner.activityRef.get();
        if (activity != null) {
            String[] parts;
            synchronized (this) {
                // The message must contain a slash, or reading parts[1] throws. "Speed/km/h" gives
                // title "Speed" and subtitle "km", dropping the rest.
                parts = firstMessage().split("/");
            }
            String title = parts[0];
            String subtitle = parts[1];
            RowViews rowViews = activity.primaryRowViews;
            ((TextView) rowViews.title).setText(title);
            ((TextView) rowViews.subtitle).setText(subtitle);
        }
    }

    // Shows the "title/subtitle" text in the secondary row.
    private final void applySubtitle() {
        MainActivity activity = (MainActivity) this.owner.activityRef.get();
        if (activity != null) {
            String[] parts;
            synchronized (this) {
                parts = firstMessage().split("/");
            }
            String title = parts[0];
            String subtitle = parts[1];
            RowViews rowViews = activity.secondaryRowViews;
            ((TextView) rowViews.title).setText(title);
            ((TextView) rowViews.subtitle).setText(subtitle);
        }
    }

    @Override
    public final void flush() {
        switch (mode) {
            case 0:
                applyTitleParts();
                return;
            default:
                applySubtitle();
                return;
        }

    }

    @Override
    public final synchronized String lastMessage() {
        // Only the title part is returned: "Speed/km/h" becomes "Speed", and text without a slash
        // comes back whole.
        return super.lastMessage().split("/")[0];
    }
}
