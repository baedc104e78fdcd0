/*
 * Runs a poll loop that reschedules itself, with a period that follows the ECU connection state.
 * start arms the first ScheduledTask, and each reschedule replaces the timer with a new one. Its
 * interval is the sampler window's mean plus the failures term, clamped between step and the
 * current delay. While running, EcuManager state changes drop delay to minDelay or raise it back
 * to maxDelay. fail stops the loop and pushes a disconnected EcuConnection through the throttle.
 * The started flag pairs start with fail, so each body runs once per session; subclasses supply
 * onReady and onStopped.
 */
package app.connection;

import app.events.ConnectionDispatch;
import app.events.ConnectionFilter;
import signal.SignalLevel;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.main.ObdStateMachine;
import app.main.ScheduledTask;
import util.MathUtil;
import app.notification.DelayedRunnable;
import app.notification.NotificationStyle;
import timing.Timestamp;
import app.throttle.EventThrottle;
import app.ui.holder.ViewHolderAdapter;
import app.ui.tasks.ImageTintHelper;
import app.ui.util.AppUtils;

import net.melmeza.melmeza.obd.obd1.Obd1Protocol;

import state.ConnectionState;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Schedules polling tasks and adjusts their interval to the ECU connection state.
 */
public abstract class AbstractObdPoller extends NotificationStyle implements ConnectionListener {

    public final Obd1Protocol obd;
    public final DisconnectedFilter throttle;
    public final int minDelay;
    public final int maxDelay;
    public final int step;
    /**
     * Extra milliseconds added to the window mean in reschedule; every reset path sets it back to
     * step, 50.
     */
    public final AtomicInteger failures = new AtomicInteger(0);
    public volatile boolean running;
    public final AtomicBoolean started = new AtomicBoolean(false);

    public volatile ScheduledTask timer = new ScheduledTask(this, 2);
    public final ViewHolderAdapter sampler = new ViewHolderAdapter(3);
    public volatile String status;
    public int delay;
    /**
     * The polling level (an AtomicReference of SignalLevel), swapped by shouldSend.
     */
    public final Object priority;

    /**
     * The interval range is fixed at 250 to 2000 ms with a 50 ms step, and polling begins at the
     * slow end. The throttle takes delay, 2000, as its own delay. Registering with EcuManager
     * comes last, after every field that onStateChanged reads has been set.
     */
    public AbstractObdPoller(Obd1Protocol obd) {
        super(SignalLevel.LOW);
        this.priority = this.builder;
        this.obd = obd;
        this.minDelay = 250;
        this.maxDelay = 2000;
        this.step = 50;
        failures.set(step);
        delay = maxDelay;
        sampler.fillValues(delay);
        EcuManager registry = EcuManager.INSTANCE;
        EventThrottle source = new EventThrottle(registry, 20);
        this.throttle = new DisconnectedFilter(source, delay);
        registry.addListener(this);
    }

    public abstract void onFailure(Timestamp cause);

    public abstract void onReady();

    public abstract void onStopped();

    /**
     * Called when ECU connection state has changed
     */
    @Override
    public final void onStateChanged(Object value) {
        EcuConnection connection = (EcuConnection) value;
        if (obd.paused) {
            return;
        }
        // Ordinals other than 0 and 1 change nothing, and neither branch acts until start has set
        // running. Both branches refill the sampler with the new delay before the next reschedule
        // averages it.
        int state = connection.snapshot.state.ordinal();
        if (state != 0) {
            if (state == 1 && running) {
                // reset send interval to the minimum
                delay = minDelay;
                sampler.fillValues(delay);
                failures.getAndSet(step);
                Obd1Protocol.logConnectionState(obd, 1);
            }
        } else if (running) {
            // set send interval back to the maximum
            delay = maxDelay;
            sampler.fillValues(delay);
            failures.getAndSet(step);
            Runnable delayed = new DelayedRunnable(this, 29);
            AppUtils.mainHandler.postDelayed(delayed, 500L);
        }
    }

    @Override
    public final void onStatusUpdate(Object value) {
    }

    /**
     * Reverse of start: only a call that finds started true goes on, so repeated or concurrent
     * failures stop the loop once. The timer is cancelled before the disconnected state and its
     * cause are queued on the throttle's dispatcher. Then the interval returns to the slow end,
     * the level drops to LOW and onStopped runs; onFailure is not called here.
     */
    public final void fail(Timestamp cause) {
        if (started.compareAndSet(true, false)) {
            running = false;
            timer.cancel();
            ConnectionFilter filter = throttle;
            EcuConnection changeback = new EcuConnection(ConnectionState.DISCONNECTED, null, cause);
            ConnectionDispatch cmd = new ConnectionDispatch(filter, changeback, 1);
            filter.dispatcher.enqueue(cmd);
            delay = maxDelay;
            sampler.fillValues(delay);
            failures.getAndSet(step);
            updateValue(SignalLevel.LOW);
            onStopped();
        }
    }

    /**
     * The link is up: once per connection, polling runs from the slowest interval and the
     * protocol's handshake starts; the poll timer is armed, so a silent ECU still ends in
     * onFailure.
     */
    public final void start() {
        if (started.compareAndSet(false, true)) {
            delay = maxDelay;
            sampler.fillValues(delay);
            failures.getAndSet(step);
            running = true;
            onReady();
            reschedule(timer);
        }
    }

    /**
     * Takes the level; true when it differs from the one held, so the change is sent on once.
     */
    public final boolean shouldSend(SignalLevel level) {
        return updateValue(level);
    }

    /**
     * The given task is cancelled and a new one replaces timer. Example after start: a window mean
     * of 2000 plus failures of 50 gives 2050, clamped to 2000. While connected, with delay 250, a
     * mean of 250 plus 50 gives 300, clamped to 250.
     */
    public final void reschedule(ScheduledTask no) {
        no.cancel();
        ScheduledTask next = new ScheduledTask(this, 2);
        ImageTintHelper average = (ImageTintHelper) sampler.primary;
        int mean;
        synchronized (average) {
            ImageTintHelper window = (ImageTintHelper) ((com.google.firebase.auth.internal.g_2) ((ImageTintHelper) sampler.primary).target).b;
            Number[] numbers = (Number[]) window.tint;
            // The sum is an int and the mean uses integer division, so a window of 250, 251 and
            // 251 averages 752 / 3 = 250.
            mean = 0;
            for (Number number : numbers) {
                mean += number.intValue();
            }
            Number[] values = (Number[]) window.tint;
            mean /= values.length;
        }
        long interval = MathUtil.clamp(failures.get() + mean, step, delay);
        ObdStateMachine.obdTimer.schedule(next, interval);
        timer = next;
    }
}
