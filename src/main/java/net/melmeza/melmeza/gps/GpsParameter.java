/*
 * Shows GPS speed as a parameter value and ties GPS tracking to whether anyone watches it. Each
 * observe posts an EnableFlagAction that registers this object as both position and status
 * listener. unobserve posts a DisableFlagAction once the tertiary observer list is empty or
 * absent. Status changes become the source name shown with the value. Neither action sets a flag,
 * so the tracker's status bits are left unchanged.
 */
package net.melmeza.melmeza.gps;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.listeners.UnitFormatter;
import sampling.SampleContext;
import app.parameters.range.RangeParameter;

import java.lang.reflect.InvocationTargetException;

import net.melmeza.melmeza.parameters.LockableParameter;
import net.melmeza.melmeza.parameters.TextListener;
import net.melmeza.melmeza.system.WeakObserverList;

public class GpsParameter extends LockableParameter implements PositionListener, GpsStatusListener {

    public GpsParameter(int id, String name, String sensorName, Object value, Class<? extends RangeParameter> rangeClass, boolean readable, float[] ranges, float[] rangesImperial, UnitFormatter unit) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super(id, name, sensorName, value, rangeClass, readable, ranges, rangesImperial, unit);

    }

    /**
     * Disabling detaches only the position listener. The check runs after super.unobserve, so the
     * observer just removed no longer counts.
     */
    @Override
    public final void unobserve(TextListener observer) {
        super.unobserve(observer);
        WeakObserverList observers = (WeakObserverList) this.tertiary;
        if (observers == null || observers.size() <= 0) {
            GpsLocationTracker locationTracker = GpsLocationTracker.instance;
            locationTracker.getClass();
            DisableFlagAction disableGps = new DisableFlagAction(locationTracker);
            disableGps.positionListener = this;
            disableGps.post();
        }
    }

    /**
     * Only the GPS speed becomes the displayed value; the other arguments are ignored.
     */
    @Override
    public final void onPositionChanged(SampleContext time, float speedKph, double latitude, double longitude) {
        setCurrentValue(speedKph);
    }

    @Override
    public final void onChanged(Object value) {
        GpsStatus status = (GpsStatus) value;
        // OK clears the source name; any other status shows its localized tip, or "-" for states
        // without one.
        this.setSourceName(status == GpsStatus.OK ? null : status.toString());
    }

    /**
     * When the observer is a View hosted by a FragmentActivity, that activity goes to the enable
     * action as its context; other observers leave it null and the action falls back to
     * MapsHelper.app.
     */
    @Override
    public final void observe(TextListener observer) {
        super.observe(observer);
        FragmentActivity fragment = null;
        if (observer instanceof View) {
            Context context = ((View) observer).getContext();
            if (context instanceof FragmentActivity) {
                fragment = (FragmentActivity) context;
            }
        }
        GpsLocationTracker locationTracker = GpsLocationTracker.instance;
        locationTracker.getClass();
        EnableFlagAction enableGps = new EnableFlagAction(locationTracker);
        enableGps.positionListener = this;
        enableGps.statusListener = this;
        enableGps.fragment = fragment;
        enableGps.post();
    }
}
