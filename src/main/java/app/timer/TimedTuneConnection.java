/*
 * Throttles OBD1 requests for the ECTUNE adapter. When a preference enables the timer, sendRequest
 * schedules one delayed send on the shared OBD timer instead of sending at once. TimerState holds
 * the single pending task, and the ready and stopped events cancel that task through stop().
 */
package app.timer;

import android.content.Context;

import app.connection.BluetoothConnection;
import app.main.AdapterType;
import app.main.ObdStateMachine;
import app.main.ScheduledTask;

import java.util.TimerTask;

import net.melmeza.melmeza.obd.obd1.Obd1ExtendedProtocol;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.preferences.SeekAndSwitchWrapperA;

public final class TimedTuneConnection extends Obd1ExtendedProtocol {

    public TimerState timerState;

    public class TimedTuneCallbacks extends Obd1Protocol.ProtocolEventHandler {

        public TimedTuneCallbacks() {
            super();
        }

        @Override
        public final void onReady() {
            stop();
            super.onReady();
        }

        @Override
        public final void onStopped() {
            stop();
            super.onStopped();
        }
    }

    private TimedTuneConnection(
            Context context,
            Class<? extends BluetoothConnection> deviceClass,
            int connectionStateDetector,
            boolean isSimulatorInput) {
        super(context, AdapterType.HTS$ECTUNE, (Class<Obd1Protocol.ProtocolEventHandler>) (Class) TimedTuneCallbacks.class, deviceClass, HondaEcuProfile.SerialFrameAssembler.class, connectionStateDetector, isSimulatorInput);
        // A null timerState means the timer preference is off, so sendRequest falls through to an
        // immediate send.
        this.timerState = !((Boolean)new SeekAndSwitchWrapperA(context, null).getValue()).booleanValue() ? null : new TimerState(this, context);
    }

    // Sends the request right away, bypassing the timer.
    public static void sendDirectRequest(TimedTuneConnection connection) {
        // The private wrapper is needed because a static method cannot call super.sendRequest on
        // another instance.
        connection.superSendRequest();
    }

    @Override
    public final void stop() {
        if (timerState != null) {
            // Clearing the field before cancelling lets the next sendRequest schedule a new task.
            // The local copy keeps a concurrent change to the field from cancelling a different
            // task.
            TimerTask task = timerState.task;
            timerState.task = null;
            if (task != null) {
                task.cancel();
            }
        }
    }

    @Override
    public final void sendRequest() {
        if (timerState == null) {
            super.sendRequest();
        } else if (timerState.task == null) {
            ScheduledTask task = timerState.task = new ScheduledTask(timerState, 5);
            ObdStateMachine.obdTimer.schedule(task, timerState.lastRun);
        }
    }

    private void superSendRequest() {
        super.sendRequest();
    }
}
