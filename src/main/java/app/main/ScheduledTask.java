/*
 * One TimerTask class serves several owners, and kind fixes what target is and what run does. Kind
 * 0 fires the delayed HIGH of ConnectionStateHandler, kind 1 reports connecting progress for a
 * TimeoutHolder, kind 2 handles an overdue AbstractObdPoller, kind 3 refreshes the two channel
 * bars of ChannelSampler, kind 4 plays an alarm sound, and any other kind sends a direct request
 * for TimerState. Owners keep their current task, and kinds 0, 1, 2 and the default first check
 * that this instance is still it, so a replaced task that fires late does nothing.
 */
package app.main;

import android.media.SoundPool;
import android.os.SystemClock;

import java.util.Objects;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.connection.AbstractObdPoller;
import app.connection.DispatchTask;
import signal.SignalLevel;
import app.gauge2.BufferedSink;
import app.listeners.Units;
import app.maps.loader.MapsHelper;
import state.ConnectionState;
import state.StateSnapshot;
import timing.Timestamp;
import app.timer.TimeoutHolder;
import app.timer.TimedTuneConnection;
import app.timer.TimerState;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.activity.ChannelSampler;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.SoundAlarmManager;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.system.LoopingSound;
import net.melmeza.melmeza.system.service.MainService;

public final class ScheduledTask extends TimerTask {

    public final int kind;
    public final Object target;

    public ScheduledTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Reschedules itself and reports the connecting status with the last received bytes.
    private void connectAndReport() {
        synchronized ((TimeoutHolder) target) {
            TimeoutHolder holder = (TimeoutHolder) target;
            // Only the holder's current task acts; it passes ownership to a fresh kind 1 task ten
            // seconds out, so the report repeats until the holder replaces or clears its task.
            if (holder.task == this) {
                ScheduledTask next = new ScheduledTask(holder, 1);
                holder.task = next;
                ObdStateMachine.obdTimer.schedule(next, 10000L);
                String detail = "";
                MainActivity activity = MainActivity.getInstance();
                if (activity != null) {
                    var service = activity.getBoundService();
                    if (service != null) {
                        var link = ((MainService) service).logRunner;
                        if (link instanceof Obd1Protocol) {
                            // When the link is an Obd1Protocol, the bytes drained from its sink
                            // are added in hex inside (0x...); with no bytes the detail stays
                            // empty.
                            byte[] bytes = ((BufferedSink) ((Obd1Protocol) link).listener).drain();
                            if (bytes.length > 0) {
                                detail = "(0x" + AppUtils.bytesToHex(0, bytes, bytes.length) + ")";
                            }
                        }
                    }
                }
                String message = MapsHelper.app.getString(2131952335, detail);
                EcuManager manager = EcuManager.INSTANCE;
                ConnectionState state = ConnectionState.CONNECTING;
                AtomicReference stateRef = (AtomicReference) manager.current;
                StateSnapshot current = (StateSnapshot) stateRef.get();
                // The snapshot is replaced only while the manager is still CONNECTING and the text
                // differs, so an unchanged message publishes no event.
                if (current.state == state && !Objects.equals(current.message, message)) {
                    StateSnapshot updated = new StateSnapshot(state, message);
                    // Retries while the reference still holds the snapshot read above and stops
                    // once another thread installs a different one, so a newer state is never
                    // overwritten; the event carries the old snapshot.
                    do {
                        if (stateRef.compareAndSet(current, updated)) {
                            manager.publishEvent(manager.buildEvent(state, message, Timestamp.now()), false, current);
                            break;
                        }
                    } while (stateRef.get() == current);
                }
                if (activity != null) {
                    activity.runOnUiThread(new DispatchTask(0, activity, message));
                }
            }
        }
    }

    private void playSound() {
        ((SoundAlarmManager) target).lastPlayTime = SystemClock.uptimeMillis();
        LoopingSound sound = (SoundAlarmManager) target;
        // Marks the sound as playing and stores the new stream id under the sound's own lock; an
        // exception from the sound pool is ignored.
        synchronized (sound) {
            sound.playing = true;
            try {
                SoundPool pool = LoopingSound.soundPool;
                int soundId = sound.soundId;
                float volume = sound.volume;
                sound.streamId = pool.play(soundId, volume, volume, 0, 0, 1.0F);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void run() {
        // The kind selects the owner this task was scheduled for.
        switch (kind) {
            case 0: {
                ConnectionStateHandler handler;
                // Under the throttle lock the task checks it is still pending and clears it, so a
                // LOW that cancelled it first wins; the HIGH is then dispatched outside the lock.
                synchronized (((ConnectionStateHandler) target).throttle) {
                    handler = (ConnectionStateHandler) target;
                    if (this != handler.pendingTask) {
                        return;
                    }
                    handler.pendingTask = null;
                }
                ConnectionStateHandler.dispatchHigh(handler);
                return;
            }
            case 1:
                connectAndReport();
                return;
            case 2:
                if (((AbstractObdPoller) target).running && ((AbstractObdPoller) target).timer == this) {
                    AbstractObdPoller poller = (AbstractObdPoller) target;
                    var sampler = poller.sampler;
                    long delay = poller.delay;
                    long now = System.nanoTime();
                    AtomicLong last = (AtomicLong) sampler.secondary;
                    long lastTime = last.get();
                    var formatter = Units.noUnit;
                    // Milliseconds since the sampler's mark, e.g. with delay 500 and 800 ms
                    // elapsed the mark moves to now minus 500 ms and 500 is recorded, while 300 ms
                    // elapsed records 300; if the compare-and-set loses to a concurrent update
                    // nothing is recorded.
                    long elapsed = (now - lastTime) / 1000000L;
                    if (elapsed > delay) {
                        if (last.compareAndSet(lastTime, now - 1000000L * delay)) {
                            sampler.recordValue(delay);
                        }
                    } else {
                        delay = elapsed;
                        sampler.recordValue(delay);
                    }
                    Timestamp time = Timestamp.now();
                    // DISCONNECTED is emitted only when the poller agrees a LOW should be sent;
                    // the poller then reschedules its timer and reports the failure with the same
                    // timestamp.
                    if (((AbstractObdPoller) target).shouldSend(SignalLevel.LOW)) {
                        ((AbstractObdPoller) target).throttle.emit(
                                new EcuConnection(ConnectionState.DISCONNECTED, null, time));
                    }
                    AbstractObdPoller current = (AbstractObdPoller) target;
                    current.reschedule(current.timer);
                    ((AbstractObdPoller) target).onFailure(time);
                }
                return;
            case 3: {
                ChannelSampler sampler = (ChannelSampler) target;
                var left = sampler.leftChannel;
                Parameter leftParameter = sampler.activity.vssParameter;
                // The left bar falls back to 0 when the vss parameter is missing; both values go
                // through the sampler's scale.
                left.setProgress(sampler.scale(leftParameter == null ? 0.0F : leftParameter.value.floatValue()));
                ChannelSampler current = (ChannelSampler) target;
                current.rightChannel.setProgress(
                        current.scale(current.activity.gpsParameter.value.floatValue()));
                return;
            }
            case 4:
                playSound();
                return;
            default:
                // Only the current task fires: it clears itself, sets the next run time to now
                // plus the interval, then sends the request.
                if (((TimerState) target).task == this) {
                    ((TimerState) target).task = null;
                    ((TimerState) target).lastRun.setTime(System.currentTimeMillis() + ((TimerState) target).interval);
                    TimedTuneConnection.sendDirectRequest(((TimerState) target).owner);
                }
                return;
        }
    }
}
