/*
 * Learns gear ratios from REV divided by VSS and reports the current gear. A session starts when
 * the filter fill reaches 0.85 and rpm exceeds a floor. It keeps a time-weighted average and, at
 * most once per second, reports the nearest known gear. When a session of at least half a second
 * ends, its average is merged into a matching gear entry or, if unmatched after more than two
 * seconds, becomes a new entry, and listeners get the recomputed gear. Gear changes go to
 * AppGlobals.sharedState, which GearSelector also writes.
 */
package app.vehicle.sensor;

import math.curve.FloatLinearMapping;
import app.main.AppGlobals;
import flags.ArrayAppender;
import app.main.ConnectionStateHolder;
import app.main.FloatRangeMapper;
import app.main.GaugeUpdater;
import app.main.GearListener;
import app.main.GearManager;
import app.main.GearStats;
import app.main.SettingsDialog;
import net.melmeza.melmeza.system.SyncListIterator;
import sampling.SampleContext;
import app.gauge2.SettingsReader;
import app.core2.MultiModeHelper;
import app.ui.util.AppUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class VehicleSpeedSensor extends SpeedInputSensor {
    /**
     * The last gear of 0 or more that this instance reported; it is returned when a sample makes
     * no decision.
     */
    public byte lastGear;

    public VehicleSpeedSensor(SettingsReader s, ParameterSource im) {
        super(im);
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        final float gi = revSensor.getValue(t, sc).floatValue();
        final float ds = vssSensor.getValue(t, sc).floatValue();
        // -1 means no decision yet; 0 or more is written to the shared state.
        byte newGear = -1;
        Integer selectedGear = null;
        boolean gearsRecomputed = false;
        GearManager scl = AppGlobals.gearController;
        // The learning state lives in the shared gearController, so it is read and changed under
        // its monitor; listener callbacks run after the block.
        synchronized (scl) {
            long ts = sc.nanos;
            boolean checkTimeout = false;
            // Zero rpm or a speed of 5 or less bypasses the filter and either reports 0 or ends a
            // running session; an add that returns false ends processing for this sample.
            if(gi != 0 && !(ds <= 5)) {
                if (scl.speedFilter.add(ts, gi / ds)) {
                    float fill = scl.speedFilter.fill;
                    boolean locked = false;
                    // threshold doubles as a session flag, with 0.85 meaning idle and 0.5 meaning
                    // tracking, so a running session tolerates a lower fill than starting one;
                    // this method assigns only those two constants.
                    if (fill >= scl.threshold) {
                        FloatRangeMapper rpmMapper = scl.rpmMapper;
                        float rpmFilter = AppGlobals.rangeProvider.value.floatValue();
                        float fl = ((FloatLinearMapping) rpmMapper.builder).interpolate(rpmFilter).floatValue();
                        // The rpm floor taken from rpmMapper is never below 1000.
                        float rpmClamped = Math.max(fl, 1000);
                        // stable ratio above the rpm threshold: track its average
                        if (gi > rpmClamped) {
                            locked = true;
                            float avgSpeed = scl.speedFilter.avgSpeed;
                            // New session: baseline and the running average start at the filter's
                            // average, lastSampleNs marks the start, and nextGearMs 0 allows a
                            // report at once.
                            if (scl.threshold == 0.85F) {
                                scl.threshold = 0.5F;
                                scl.lastSampleNs = ts;
                                scl.initial = ts;
                                scl.baseline = avgSpeed;
                                scl.avgSpeed = avgSpeed;
                                scl.weightedSum = 1L;
                                scl.nextGearMs = 0L;
                            } else {
                                long tsd = ts - scl.initial;
                                scl.initial = ts;
                                // The old average is weighted by the accumulated time, capped at
                                // 2e9 ns, and the new one by this interval: 40 with 1.1e9
                                // accumulated and 42 after 1e8 gives (42*1e8 + 40*1.1e9)/1.2e9 ≈
                                // 40.17.
                                long ds3 = Math.min(scl.weightedSum += tsd, 2000000000L);
                                scl.avgSpeed = (avgSpeed * tsd + scl.avgSpeed * ds3) / (ds3 + tsd);
                            }
                            Reference ref = scl.gearRef;
                            if(ref != null) {
                                SettingsDialog main = (SettingsDialog) ref.get();
                                if(main != null) {
                                    AppUtils.runOnMainThread(new GaugeUpdater(main, (int) scl.avgSpeed, scl.weightedSum));
                                }
                            }
                            // nextGearMs is compared with nanosecond times and limits reports to
                            // one per second, and each report also needs a fill of 0.85.
                            if (scl.nextGearMs < ts && fill >= 0.85f) {
                                GearStats gearStats3;
                                scl.nextGearMs = ts + 1000000000L;
                                gearStats3 = null;
                                float ds2 = Float.MAX_VALUE;
                                float gi2 = scl.avgSpeed;
                                float ds1;
                                for(GearStats next_gear_flag : scl.gears) {
                                    float f2 = next_gear_flag.ratio;
                                    ds1 = Math.abs(gi2 - f2);
                                    if(ds2 > ds1) {
                                        gearStats3 = next_gear_flag;
                                        ds2 = ds1;
                                    }
                                }
                                // Gears are forcedGear plus one; with no entries, 0 is reported.
                                newGear = (byte) (gearStats3 == null ? 0 : gearStats3.forcedGear + 1);
                                MultiModeHelper satellite_state = scl.eventBus;
                                if (satellite_state != null) {
                                    satellite_state.logPair(gearStats3);
                                }
                            }
                        }
                    }
                    // A running session that fails the fill or rpm test is checked for timeout.
                    if (!locked && scl.threshold != 0.85F) {
                        checkTimeout = true;
                    }
                }
            } else if (scl.threshold == 0.85F) {
                newGear = 0;
            } else {
                checkTimeout = true;
            }
            if (checkTimeout) {
                // lastSampleNs is set only at session start, so elapsed is the length of the
                // session.
                long elapsed = ts - scl.lastSampleNs;
                // lock lost: fold the tracked ratio into the nearest gear or add a new one
                if (elapsed >= 500000000L) {
                    float min;
                    GearStats gear;
                    float speed;
                    float deviation;
                    // The average is capped at 299; the tolerance is read at no less than 30 and
                    // scaled by rangeMapper.scale.
                    speed = Math.min(scl.avgSpeed, 299f);
                    FloatRangeMapper caster = scl.rangeMapper;
                    float clampedSpeed = Math.max(speed, 30.0F);
                    float ds2 = ((FloatLinearMapping) caster.builder).interpolate(clampedSpeed) * caster.scale;
                    float end = Float.MAX_VALUE;
                    GearStats nearest = null;
                    // First pass: only entries with forcedGear above -1 are considered.
                    for(GearStats next_gear_flag : scl.gears) {
                        if(next_gear_flag.forcedGear > -1) {
                            float ds1 = Math.abs(speed - (next_gear_flag.ratio));
                            if(end > ds1) {
                                end = ds1;
                                nearest = next_gear_flag;
                            }
                        }
                    }
                    // The deviation is relative: 38 against 40 gives 0.05, which matches if the
                    // tolerance is at least 0.05, and min then becomes 0.95.
                    if(nearest != null && !((deviation = Math.abs(1 - speed / (nearest.ratio))) > ds2)) {
                        gear = nearest;
                        min = 1 - deviation;
                    } else {
                        // Second pass over entries with forcedGear -1; a match there is charged
                        // 2e9 ns, which can shrink the entry's time.
                        end = Float.MAX_VALUE;
                        nearest = null;
                        for(GearStats next_gear: scl.gears) {
                            if(next_gear.forcedGear == -1) {
                                float ds1 = Math.abs(speed - (next_gear.ratio));
                                if(end > ds1) {
                                    end = ds1;
                                    nearest = next_gear;
                                }
                            }
                        }
                        if(nearest != null && !((deviation = Math.abs(1 - speed / (nearest.ratio))) > ds2)) {
                            gear = nearest;
                            min = 1 - deviation;
                            elapsed -= 2000000000L;
                        } else if (elapsed > 2000000000L) {
                            gear = new GearStats((String) null, 1.0F, 0.01F, 1L);
                            scl.gears = (GearStats[]) ArrayAppender.append(scl.gears, gear);
                            scl.currentGear = -1;
                            min = speed / (scl.baseline);
                            if(min > 1.0F) {
                                min = 1.0F / min;
                            }
                            elapsed = (long) (elapsed * min);
                        } else {
                            min = 0.0F;
                            gear = null;
                        }
                    }
                    if (gear != null) {
                        long elapsedNs = gear.time;
                        long weight = elapsedNs + elapsed;
                        // An accumulated time of 1 or less removes the entry instead of updating
                        // it.
                        if(weight > 1) {
                            if (elapsed > 0) {
                                float f2 = gear.ratio;
                                // Time-weighted merge: ratio 40 over 4e9 ns plus 38 over 1e9 ns
                                // gives 39.6.
                                float ds1 = (speed * (float) elapsed + f2 * (float) elapsedNs) / (float) weight;
                                gear.ratio = ds1;
                                f2 = gear.rate;
                                float changeSource = (min * (float) elapsed + f2 * (float) elapsedNs) / (float) weight;
                                gear.rate = changeSource;
                            }
                            gear.time = weight;
                        } else {
                            scl.removeGear(gear);
                        }
                        selectedGear = scl.computeGear();
                        if(scl.initialized) {
                            scl.eventBus = new MultiModeHelper(scl, gear);
                        }
                    } else {
                        selectedGear = null;
                    }
                    Reference ref = scl.gearRef;
                    if (ref != null) {
                        SettingsDialog main = (SettingsDialog) ref.get();
                        if (main != null) {
                            AppUtils.runOnMainThread(new GaugeUpdater(main, -1, 0L));
                        }
                    }
                    // Restarts the filter at this time and returns to idle.
                    scl.speedFilter.reset(ts, 0.0F);
                    scl.threshold = 0.85F;
                    gearsRecomputed = true;
                } else {
                    // Sessions under 0.5 s go idle without learning and without resetting the
                    // filter.
                    scl.threshold = 0.85F;
                }
            }
        }
        // A learned session announces computeGear's result to live listeners and prunes dead ones,
        // then the sample reports gear 0.
        if (gearsRecomputed) {
            if (selectedGear != null) {
                int gearIndex = selectedGear;
                ConnectionStateHolder state = AppGlobals.sharedState;
                SyncListIterator h = state.listeners.iterator();
                while (h.hasNext()) {
                    Object l = ((WeakReference) h.next()).get();
                    if (l != null) {
                        ((GearListener) l).onGearSelected(gearIndex);
                    } else {
                        h.remove();
                        state.cachedSize = -1;
                    }
                }
            }
            newGear = 0;
        }
        // Same update as in GearSelector: only changes are stored, and onGearChanged fires only
        // above 0, with up measured against whichever class wrote last.
        if (newGear > -1) {
            ConnectionStateHolder state = AppGlobals.sharedState;
            byte oldState = state.state;
            byte newState = newGear;
            if(oldState != newState) {
                state.state = newState;
                if(newState > 0) {
                    boolean up = newState > oldState;
                    SyncListIterator h = state.listeners.iterator();
                    while (h.hasNext()) {
                        Object l = ((WeakReference) h.next()).get();
                        if (l != null) {
                            ((GearListener) l).onGearChanged(newState, up);
                        } else {
                            h.remove();
                            state.cachedSize = -1;
                        }
                    }
                }
            }
        }
        // Without a decision, lastGear is repeated.
        if(newGear > -1) {
            lastGear = newGear;
            return newGear;
        } else {
            return lastGear;
        }
    }
}
