package app.connection;

import app.events.ConnectionFilter;
import app.events.PollingTarget;
import state.ConnectionState;
import state.StateRequest;

/**
 * On ECU disconnect.
 */
public final class DisconnectedFilter extends ConnectionFilter {

    public DisconnectedFilter(PollingTarget target, long delay) {
        super(target, delay);
    }

    @Override
    public final boolean accept(Object value) {
        StateRequest request = (StateRequest) value;
        // Only DISCONNECTED passes; value must be a state request or the cast throws.
        return request.isState(ConnectionState.DISCONNECTED);
    }
}
