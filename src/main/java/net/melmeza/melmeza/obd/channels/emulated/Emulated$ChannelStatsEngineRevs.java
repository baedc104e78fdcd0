/*
 * Tracks engine revs on each parsed frame. It feeds rpm into the shared Engine.Revs sample window,
 * refits the trend when the window accepts the sample, publishes its slope as
 * Engine.Revs.acceleration, and keeps the peak rpm. On a change into a known gear it shows the
 * peak on a weakly held indicator and posts a ClearRevsTask after the configured delay. The peak
 * resets on every gear change.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.Engine;
import app.shared.core.math.Regression;
import app.shared.core.obd.Detachable;
import app.shared.core.obd.channels.emulation.ClearRevsTask;
import app.shared.core.params.Parameter;
import app.shared.core.prefs.DelayPreference;
import app.shared.core.ui.views.widgets.MaxRevsIndicator;
import app.shared.core.util.AppUtils;

import java.lang.ref.WeakReference;

import net.melmeza.melmeza.car.Gearbox;

public class Emulated$ChannelStatsEngineRevs extends Emulated$EmuChannelBaseNoParamSingleDepParam implements Gearbox.GearChangeListener, Detachable {

    public int maxRevs;
    public int delayMillis;
    public WeakReference<MaxRevsIndicator> listener;

    @Keep
    public Emulated$ChannelStatsEngineRevs(Parameter.Value p, WeakReference<MaxRevsIndicator> listener) {

        super(p);
        this.maxRevs = 0;
        // The delay is a string preference parsed as an int, so a non-numeric value throws
        // NumberFormatException here.
        this.delayMillis = Integer.parseInt((String) new DelayPreference(AppUtils.context).get());
        // A null listener is replaced with an empty reference, so later get() calls need no null
        // check on the reference itself.
        if (listener == null) listener = new WeakReference<>(null);

        this.listener = listener;
        Gearbox.gearNotifier.addListener(this);

    }

    @Override
    public void onGearChanged(int oldGear, boolean newGearIsKnown) {

        final int maxRevsAch = this.maxRevs;
        if (newGearIsKnown && maxRevsAch != 0) {

            final MaxRevsIndicator listener = this.listener.get();
            if (listener != null) {
                listener.show(true, String.valueOf(maxRevsAch));
                // If posting the clear task fails, the indicator is hidden at once so it doesn't
                // stay shown.
                try {
                    AppUtils.handler.postDelayed(new ClearRevsTask(this), this.delayMillis);
                } catch (Exception e) {
                    listener.show(false, "");
                }
            }

        }
        // The peak is cleared even when nothing was shown, so each gear starts its own peak.
        this.maxRevs = 0;

    }

    @Override
    public void onParse(byte[] data, long ts) {

        int rpm = this.dependency.get().intValue();
        // Track how fast the revs change
        if (Engine.Revs.samples.add(rpm, ts)) {

            Regression.fit(Engine.Revs.samples, Engine.Revs.trend);
            Engine.Revs.acceleration = Engine.Revs.trend.slope;

        }

        // Checks for max revs
        this.maxRevs = Math.max(rpm, this.maxRevs);

    }

    @Override
    public void detach() {

        final MaxRevsIndicator listener = this.listener.get();
        if (listener != null) {
            listener.show(false, "");
        }
        // After detach the indicator is hidden and no longer referenced, so later gear changes
        // show nothing.
        this.listener = new WeakReference<>(null);

    }

}
