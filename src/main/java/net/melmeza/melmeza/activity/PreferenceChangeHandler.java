/*
 * Base for preference listeners whose changes act on the timed tune connection. onPreferenceChange
 * sends the new value through a ServiceBinding wrapped in a DispatchingCallback. Subclasses
 * implement apply, which takes that connection and the value.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;

import androidx.preference.Preference;

import app.listeners.DispatchingCallback;
import app.binding.ServiceBinding;
import app.timer.TimedTuneConnection;

public abstract class PreferenceChangeHandler implements
        Preference.OnPreferenceChangeListener {

    // the new value is applied through a dispatcher; the change is always accepted
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = preference.getContext();
        new ServiceBinding(context, 3).send(new DispatchingCallback(27, this, newValue));
        return true;
    }

    public abstract void apply(TimedTuneConnection timedTune, Object value);
}
