/*
 * Maps the lifecycle callbacks onto a single paused flag of the alarm manager held in
 * ParameterRegistry.gauge.
 */
package net.melmeza.melmeza.parameters;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import net.melmeza.melmeza.gauge.SoundAlarmManager;

/**
 * Follows MainActivity: the alarm sound is paused while the activity is not resumed and resumes
 * with it.
 */
public final class ParameterLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public void onResume(LifecycleOwner owner) {
        setPaused(false);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        setPaused(true);
    }

    private static void setPaused(boolean paused) {
        // The static field is read on every call, so a manager set later is still reached; while
        // it is null the calls do nothing.
        SoundAlarmManager gauge = ParameterRegistry.gauge;
        if (gauge != null) {
            gauge.setPaused(paused);
        }
    }
}
