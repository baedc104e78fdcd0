/*
 * Obd1Protocol connection for the HOBD adapter type that watches K-line presence and engine state.
 * Its event handler drives a KLineEventHandler level. A failure that comes more than 5000 ms after
 * lastEventTime forces the level to LOW, and every failure sends another request. setMonitoring
 * attaches a KLineStateListener to EngineStateTracker, or detaches it by clearing the field. The
 * profile's BooleanPreference sets it at construction and writeParam turns it on.
 */
package kline;

import prefs.BooleanPreference;

import signal.SignalLevel;
import signal.SignalSource;

import app.main.AdapterType;
import app.main.EngineStateTracker;

import app.connection.BluetoothConnection;

import hobd.HobdConnection;
import hobd.HobdProtocol;

import timing.Timestamp;

import android.content.Context;

import com.bumptech.glide.manager.r_2;

import java.util.concurrent.atomic.AtomicReference;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.DeviceScanCallback;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.app.MelmezaApp;

public final class ObdKLineConnection extends Obd1Protocol implements HobdConnection {

    public class ObdEventHandler extends Obd1Protocol.ProtocolEventHandler {

        public final KLineEventHandler kLineHandler = new KLineEventHandler(this);

        public ObdEventHandler() {
            super();
        }

        // Gives helper classes access to the enclosing connection.
        final ObdKLineConnection outer() {
            return ObdKLineConnection.this;
        }

        @Override
        public final void onFailure(Timestamp timestamp) {
            KLineEventHandler handler = this.kLineHandler;
            if (((AtomicReference) handler.currentLevel).get() == SignalLevel.HIGH) {
                // Example: lastEventTime 1000 and a failure at 7000 gives 6000 > 5000, so the
                // level drops to LOW. The sentinel is set first so the level-change log can tell
                // it apart.
                if (timestamp.millis - handler.lastEventTime > 5000L) {
                    SignalLevel newState = SignalLevel.LOW;
                    handler.lastEventTime = -1L;
                    handler.setLevel(newState);
                }
                logTimeout();
            }
            int activeState = ObdKLineConnection.ACTIVE_STATE;
            // Sent after every failure, whatever the level.
            ObdKLineConnection.this.sendRequest();
        }

        @Override
        public final void onStopped() {
            super.onStopped();
            SignalLevel newState = SignalLevel.LOW;
            KLineEventHandler handler = this.kLineHandler;
            // Set to 0 before the LOW level, which KLineEventHandler logs as "interrupted".
            handler.lastEventTime = 0L;
            handler.setLevel(newState);
        }
    }

    public static final int ACTIVE_STATE;

    /**
     * Volatile because event callbacks read it while setMonitoring and release write it.
     */
    public volatile KLineStateListener stateListener;

    static {
        ACTIVE_STATE = 0;
    }

    private ObdKLineConnection(final Context context, final Class<? extends BluetoothConnection> messageType, final int flags, final boolean backgroundMode) {
        super(context, AdapterType.HOBD, (Class) ObdEventHandler.class, messageType, HobdProtocol.FrameParser.class, flags, backgroundMode);
        final String profileId = CarProfileManager.profileId;
        // Monitoring starts from the stored profile flag; setMonitoring ignores it while state bit
        // 0 is set.
        this.setMonitoring((Boolean) new BooleanPreference(context, profileId).getValue());
    }

    @Override
    public final void release() {
        this.stateListener = null;
    }

    @Override
    public final void onActivityChanged(final MainActivity activity, final boolean b) {
        super.onActivityChanged(activity, b);
        if (b) {
            KLineStateListener stateListener = this.stateListener;
            if (stateListener != null) {
                // Replays the current engine state to the listener when b is true, so a HIGH state
                // is acted on at once.
                stateListener.onEvent(EngineStateTracker.INSTANCE.eventAt(Timestamp.now()));
            }
        }
    }

    @Override
    public final boolean canRunWith(final MainActivity instance) {
        // Single-element array so DeviceScanCallback can write the result. Returns false only if
        // the flag is set before this method returns.
        final boolean[] flag = {false};
        if (r_2.h()) {
            r_2.m(instance, new DeviceScanCallback(flag));
        }
        return !flag[0];
    }

    @Override
    public final void writeParam(final MelmezaApp melmezaApp, final String s, final String s2) {
        super.writeParam(melmezaApp, s, s2);
        // Here s is used as the profile id for the preference.
        new BooleanPreference(melmezaApp, s).trySetValue(Boolean.TRUE);
        this.setMonitoring(true);
    }

    public final void setMonitoring(final boolean b) {
        // While bit 0 of state is set, the call changes nothing, whether enabling or disabling.
        if ((state.get() & 0x1) != 0x0) {
            return;
        }
        if (!b) {
            // Only clears the field. The old listener stays registered but inert, and enabling
            // again registers a new one.
            this.stateListener = null;
        } else {
            final SignalSource d = EngineStateTracker.INSTANCE;
            KLineStateListener stateListener = this.stateListener;
            if (stateListener == null) {
                stateListener = new KLineStateListener(this);
                this.stateListener = stateListener;
                d.addListener(stateListener);
            }
            // Feeds the current engine state right away instead of waiting for the next change.
            stateListener.onEvent(d.eventAt(Timestamp.now()));
        }
    }
}
