/*
 * Works out the shift light state on every engine-speed reading. It takes on the gear in use,
 * looks up that gear's shift point, derives two flag bits from the rpm and the rev limit, and
 * notifies callbacks and the sound session only for bits that changed. Gear reports arrive
 * separately through onGearChanged and wait in pendingGear until onIndex adopts them. Both methods
 * synchronize on the instance.
 */
package app.main;

import java.util.Arrays;

import app.vehicle.sensor.IndexListener;
import app.vehicle.sensor.RevListener;
import sampling.SampleContext;

/**
 * The shift light. It follows the engine speed (RevListener) and the detected gear
 * (AppGlobals.sharedState): flags bit 2 is set while the engine speed is at or above the shift
 * point of the gear in use (thresholds, one per gear from first), bit 1 while it is within
 * REDLINE_MARGIN of the rev limit (HandlerSetup.counter). setCallbacks hear the shift range
 * (shift point to rev limit) switch on and off, resetCallbacks the rev limit warning; the sound
 * loops while bit 2 is set. The gear in use (lastGear) follows the detected gear (pendingGear)
 * only while the light is off. Everything is cleared when the ECU disconnects (EventHandler2
 * kind 1).
 */
public final class ShiftSession implements IndexListener, GearListener {
    public static final ShiftSession DEFAULT = new ShiftSession();
    public static final int REDLINE_MARGIN = 200;

    /**
     * While this is false, onIndex computes no bits, so any lit bits go off on the next reading
     * and their callbacks hear the falling edge.
     */
    public volatile boolean active;
    public AppSession session;
    /** Shift points in rpm by gear; 99999 = none. */
    public final int[] thresholds = new int[6];
    public int flags;
    public int pendingGear;
    public int lastGear;
    public final GearObservers gearObservers = new GearObservers();
    public final GearObservers lastGearObservers = new GearObservers();
    public final GearObservers resetCallbacks = new GearObservers();
    public final GearObservers setCallbacks = new GearObservers();

    private ShiftSession() {
        Arrays.fill(this.thresholds, 99999);
        RevListener.listeners.addWeak(this);
        AppGlobals.sharedState.addWeak(this);
    }

    @Override
    public final void onIndex(int rpm, SampleContext time) {
        synchronized (this) {
            // The gear in use changes only while both bits are clear, so the shift point can't
            // move while the light is lit.
            if (this.flags == 0 && this.lastGear != this.pendingGear) {
                this.lastGear = this.pendingGear;
                this.lastGearObservers.notifyObservers(this.lastGear);
            }
            int gear = this.lastGear;
            int shiftPoint;
            synchronized (this.thresholds) {
                // Gear 0, or a gear above the six entries, has no shift point. The value 99999
                // sets bit 2 only from 99999 rpm.
                shiftPoint = gear > 0 && gear <= this.thresholds.length ? this.thresholds[gear - 1] : 99999;
            }
            int redline = HandlerSetup.counter;
            int next = 0;
            if (this.active) {
                if (rpm >= shiftPoint) {
                    next |= 4;
                }
                // A rev limit of 0 or less disables bit 1. With a limit of 7000, the bit is set
                // from 6800 rpm.
                if (redline > 0 && rpm >= redline - REDLINE_MARGIN) {
                    next |= 2;
                }
            }
            // XOR gives the bits that flipped since the last reading, so callbacks fire only on
            // edges. For example, flags 4 and next 6 give changed 2, which tells only
            // resetCallbacks.
            int changed = next ^ this.flags;
            this.flags = next;
            if ((changed & 4) != 0) {
                boolean on = (next & 4) != 0;
                this.setCallbacks.notifyRange(shiftPoint, redline, on);
                if (this.session != null) {
                    // The sound starts on the rising edge of bit 2. On the falling edge it is
                    // stopped only if it is still running.
                    if (on) {
                        this.session.start();
                    } else if (this.session.isRunning()) {
                        this.session.stop();
                    }
                }
            }
            if ((changed & 2) != 0) {
                // The reported range is the warning band, from the rev limit minus 200 up to the
                // limit itself.
                this.resetCallbacks.notifyRange(redline - REDLINE_MARGIN, redline, (next & 2) != 0);
            }
        }
    }

    @Override
    public final void onGearChanged(byte gear, boolean up) {
        synchronized (this) {
            // Repeated reports of the same gear don't notify gearObservers again.
            if (this.pendingGear != gear) {
                this.pendingGear = gear;
                this.gearObservers.notifyObservers(gear);
            }
        }
    }

    /**
     * Gear selection plays no part in the shift light.
     */
    @Override
    public final void onGearSelected(int gear) {
    }
}
