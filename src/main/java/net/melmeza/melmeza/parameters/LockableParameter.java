/*
 * Parameter that lets values and resets through only while its ParameterObserver's level is HIGH.
 * setSourceName(null) raises the level and resets the parameter. A non-null source lowers the
 * level and shows that text instead of a value. Listeners that are GestureState instances are also
 * held weakly by the observer and sent the current level on the main thread as soon as they
 * register.
 */
package net.melmeza.melmeza.parameters;

import java.lang.reflect.InvocationTargetException;

import ui.autosize.GestureState;
import ui.autosize.ScrollingAutoSizeTextView;
import app.gauge.RunnableTask;
import app.parameters.range.RangeParameter;
import signal.LevelTracker;
import signal.SignalLevel;
import app.ui.util.AppUtils;
import app.listeners.UnitFormatter;

// Allows to block updates during some state checked externally

public abstract class LockableParameter extends Parameter {

    /**
     * Built during field initialisation with this, so the observer exists before any subclass
     * constructor body runs.
     */
    public final ParameterObserver observer = new ParameterObserver(this);

    public LockableParameter(int type, String ppid, String str, Object label, Class<? extends RangeParameter> cls, boolean z, float[] fArr, float[] fArr2, UnitFormatter unitFormatter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super(type, ppid, str, label, cls, z, fArr, fArr2, unitFormatter);
    }

    @Override
    public final synchronized void setCurrentValue(Number number) {
        // While LOW, the new number is dropped rather than queued.
        if (this.observer.isHigh()) {
            super.setCurrentValue(number);
        }
    }

    @Override
    public synchronized void reset() {
        if (this.observer.isHigh()) {
            super.reset();
        }
    }

    public final synchronized void setSourceName(String str) {
        if (str == null) {
            LevelTracker stateObservable = this.observer;
            stateObservable.setLevel(SignalLevel.HIGH);
            // The level is raised first, so this reset passes the isHigh check and really clears
            // the value.
            reset();
            return;
        }
        // A non-null source switches to LOW, which blocks later updates and resets, then shows the
        // source text in place of the value and notifies.
        LevelTracker stateObservable2 = this.observer;
        stateObservable2.setLevel(SignalLevel.LOW);
        this.primary = str;
        notifyListeners();
    }

    @Override
    public synchronized void observe(TextListener listener) {
        super.observe(listener);
        // A GestureState listener must also be a ScrollingAutoSizeTextView, or the cast throws
        // ClassCastException.
        if (listener instanceof GestureState) {
            ParameterObserver observer = this.observer;
            GestureState autoSizeListener = (GestureState) listener;
            observer.listenerList.addWeak(autoSizeListener);
            GestureState autoSizeListener2 = (GestureState) listener;
            boolean high = this.observer.isHigh();
            ScrollingAutoSizeTextView autoSizeTextView = (ScrollingAutoSizeTextView) autoSizeListener2;
            AppUtils.runOnMainThread(new RunnableTask(1, autoSizeTextView, high));
        }
    }

}
