package kline;

import signal.LevelTracker;
import signal.SignalLevel;

import net.melmeza.melmeza.obd.obd1.Obd1Protocol;

import app.log.Logger2;

/**
 * Logs K-line level changes. It stays silent while bit 0 of the protocol state is set. HIGH logs
 * "detected". Otherwise lastEventTime picks the word: -1, set by a failure timeout, gives "timed
 * out", and 0, set on stop, gives "interrupted".
 */
public final class KLineEventHandler extends LevelTracker {
    public long lastEventTime;
    public final ObdKLineConnection.ObdEventHandler owner;

    public KLineEventHandler(final ObdKLineConnection.ObdEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onLevelChanged(SignalLevel newState) {
        Obd1Protocol protocol = this.owner.outer();
        int activeState = ObdKLineConnection.ACTIVE_STATE;
        if ((protocol.state.get() & 1) == 0) {
            Logger2.logFormatted("ECU", "K-LINE connection " + (newState == SignalLevel.HIGH ? "detected" : lastEventTime == -1L ? "timed out" : "interrupted"));
        }
    }
}
