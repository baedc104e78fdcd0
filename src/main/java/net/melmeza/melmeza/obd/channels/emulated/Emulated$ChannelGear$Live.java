/*
 * Detects the engaged gear live from rpm and speed. It forms their ratio and feeds it to the
 * shared Gearbox ratio tracker. Once the tracker is confident and rpm is above a threshold curve,
 * it locks onto the gear with the nearest stored ratio, then keeps refining a time-weighted stable
 * ratio. All Gearbox.ratios state is read and changed here under a lock on that object, and the
 * returned gear is read under the same lock.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.obd.channels.emulation.EmulationSource;
import app.shared.core.obd.parse.ParseListener;
import app.shared.core.params.Parameter;

import java.util.Objects;

import net.melmeza.melmeza.car.Gearbox;

public class Emulated$ChannelGear$Live extends Emulated$EmuChannelBase<byte[]> implements ParseListener {

    @Keep
    public Emulated$ChannelGear$Live(Parameter.Value param_union, EmulationSource<byte[]> channel) {

        super(param_union, channel);

    }

    @Override
    public Number calculate(long ts, Number... args) {

        float rpm = args[0].floatValue();
        float speed_kph = args[1].floatValue();
        byte result;
        synchronized (Gearbox.ratios) {
            // Stopped or at 5 km/h and below, the ratio means nothing, so an active lock is
            // released. The gear returned is whatever the shared state holds afterwards.
            if (rpm == 0 || speed_kph <= 5) {

                if (Gearbox.ratios.lockedSince > 0) {
                    Gearbox.ratios.release(ts);
                }
            } else {

                // The ratio is rpm over corrected speed: 3000 rpm at speed_mps 30 gives 100.
                final float speed_mps = (speed_kph / Gearbox.speedFactor);
                final float ratio = (rpm / speed_mps);

                // Nothing further happens unless the tracker accepts the sample.
                if (Gearbox.ratios.tracker.add(ratio, ts)) {

                    boolean matched = false;
                    // threshold doubles as a mode flag. 0.5 is set on locking, any other value
                    // means not locked, and the non-matching branch skips release when it is
                    // already 0.85.
                    if (Gearbox.ratios.tracker.confidence >= Gearbox.ratios.threshold) {
                        final Gearbox.Ratios.Thresholds thresholds = Gearbox.ratios.thresholds;
                        Objects.requireNonNull(thresholds);
                        final float reference = Gearbox.thresholdSource.get().floatValue();
                        // rpm must exceed the curve value at the reference reading, floored at
                        // 1000. A curve value of 800 gives a bound of 1000, and 2200 gives 2200.
                        matched = rpm > Math.max(thresholds.curve.lookup(reference), 1000F);
                    }

                    if (matched) {

                        final float current = Gearbox.ratios.tracker.mean;
                        // First match while unlocked sets threshold to 0.5, stamps the lock times,
                        // and seeds the stable ratio with the tracker mean and weight 1.
                        if (Gearbox.ratios.threshold != 0.5F) {
                            // entering active mode
                            Gearbox.ratios.threshold = 0.5F;
                            Gearbox.ratios.lockedSince = ts;
                            Gearbox.ratios.lastUpdate = ts;
                            Gearbox.ratios.stableRatio = current;
                            Gearbox.ratios.weight = 1;
                            // pick the gear with the closest ratio
                            float diff = Float.MAX_VALUE;
                            int gear = 0;
                            for (Gearbox.Ratios.GearState g : Gearbox.ratios.gears) {
                                final float diff2 = Math.abs(current - g.ratio);
                                if (diff2 < diff) {
                                    diff = diff2;
                                    gear = g.index + 1;
                                }
                            }

                            Gearbox.gearNotifier.setGear((byte) gear);
                            Gearbox.ratios.gear = (byte) gear;
                        } else {
                            // update stable ratio.
                            final long dt = Math.max(ts - Gearbox.ratios.lastUpdate, 0);
                            long dt2 = Math.min(Gearbox.ratios.weight, 2000);
                            // The new mean counts for the time since the last update and the old
                            // ratio for its weight capped at 2000. With weight 3000 and dt 100
                            // this gives (current*100 + stable*2000)/2100. Weight starts at 1 and
                            // only grows, so the divisor is never zero. dt is clamped at 0 so an
                            // earlier timestamp adds no weight.
                            Gearbox.ratios.stableRatio = (current * dt + Gearbox.ratios.stableRatio * dt2) / (dt2 + dt);
                            Gearbox.ratios.lastUpdate = ts;
                            Gearbox.ratios.weight += dt;
                        }

                        final Gearbox.Ratios.GearListener listener = Gearbox.ratios.listener.get();
                        if (listener != null) {
                            // The listener, if still set, receives the stable ratio truncated to
                            // int and the accumulated weight.
                            listener.onRatio((int) Gearbox.ratios.stableRatio, Gearbox.ratios.weight);
                        }

                    } else {
                        // non matching zone.
                        if (Gearbox.ratios.threshold != 0.85F) {
                            Gearbox.ratios.release(ts);
                        }
                    }
                }

            }
            result = Gearbox.ratios.gear;
        }
        return result;

    }

    @Override
    public void onParse(byte[] bytes, long ts) {

        output.set(decode(bytes, ts));

    }

}
