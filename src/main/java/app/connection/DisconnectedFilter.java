package app.connection;

import app.events.ConnectionFilter;
import app.events.PollingTarget;
import app.state.ConnectionState;
import app.state.StateHolder;

/**
 * On ECU disconnect.
 */
public final class DisconnectedFilter extends ConnectionFilter {

    public DisconnectedFilter(PollingTarget target, long delay) {
        super(target, delay);
    }

    @Override
    public final boolean accept(Object value) {
        StateHolder holder = (StateHolder) value;
        // Only DISCONNECTED passes; value must be a StateHolder or the cast throws.
        return holder.state == ConnectionState.DISCONNECTED;
    }
}
