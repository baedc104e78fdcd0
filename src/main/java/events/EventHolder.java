package events;

import com.google.android.gms.internal.measurement.zzee;

/**
 * The type Event holder.
 */
public final class EventHolder {
    /**
     * The Event instance.
     */
    public final zzee event;

    /**
     * Instantiates a new Event holder.
     *
     * @param event zzee instance
     */
    public EventHolder(final zzee event) {
        // Stores the reference as given, with no null check, so a null event is kept.
        this.event = event;
    }
}
