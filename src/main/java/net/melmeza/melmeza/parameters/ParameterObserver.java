/*
 * Level tracker owned by a LockableParameter. On each level change it drops collected weak
 * listeners and sends each live one, on the main thread, whether the new level is HIGH, then
 * resets the owner. isHigh compares the current level with HIGH.
 */
package net.melmeza.melmeza.parameters;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import ui.autosize.GestureState;
import ui.autosize.ScrollingAutoSizeTextView;
import app.gauge.RunnableTask;
import net.melmeza.melmeza.system.SyncListIterator;
import net.melmeza.melmeza.system.WeakObserverList;
import signal.LevelTracker;
import signal.SignalLevel;
import app.ui.util.AppUtils;

public final class ParameterObserver extends LevelTracker {

    public final WeakObserverList listenerList = new WeakObserverList();
    public final LockableParameter owner;

    public ParameterObserver(LockableParameter p) {
        this.owner = p;
    }

    @Override
    public final void onLevelChanged(SignalLevel st) {
        final boolean b = st == SignalLevel.HIGH;

        final WeakObserverList list = this.listenerList;

        // Drops listeners that were garbage collected
        for (SyncListIterator it = list.elements.cursor(); it.hasNext(); ) {
            GestureState autoSizeListener = (GestureState) ((WeakReference<?>) it.next()).get();
            if (autoSizeListener == null) {
                it.remove();
                list.cachedSize = -1;
            } else {
                // Each live listener must be a ScrollingAutoSizeTextView, or the cast throws.
                AppUtils.runOnMainThread(new RunnableTask(1, (ScrollingAutoSizeTextView) autoSizeListener, b));
            }
        }

        // Runs after the listeners are queued; because LockableParameter.reset acts only while
        // HIGH, dropping to LOW keeps the last value.
        this.owner.reset();
    }

    public final boolean isHigh() {
        return currentLevel.get() == SignalLevel.HIGH;
    }

}
