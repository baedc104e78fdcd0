/*
 * One Runnable for five jobs chosen by idx, with arg cast to the type each case expects and flag
 * carrying that case's switch. Case 3 stops GPS updates, case 0 animates a gauge value, case 1
 * swaps text sizing modes, and case 2 starts a looping animator. Any other idx reports a file name
 * and stops datalogging.
 */
package app.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.location.LocationManager;
import android.view.animation.Animation;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import app.core.LogLocation;
import state.ConnectionState;
import app.gauge.ring.RevAnimator;
import app.listeners.DispatchingCallback;
import app.main.EcuManager;
import app.maps.loader.MapsHelper;
import app.ui.holder.ViewHolderAdapter;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.gps.GpsStatus;
import net.melmeza.melmeza.gps.GpsStatusValue;
import net.melmeza.melmeza.gui.BaseViewAnimation;
import net.melmeza.melmeza.gui.TextScaleAnimation;
import ui.autosize.CompositeAutoSizeHelper;
import ui.autosize.CompositeTextSetter;
import ui.autosize.GravityAutoSizeTextView;
import ui.autosize.ScrollingAutoSizeTextView;

public final class RunnableTask implements Runnable {

    public final int idx;
    public final Object arg;
    public final boolean flag;

    /**
     * This constructor always selects case 2.
     */
    public RunnableTask(final boolean flag, final RevAnimator arg2) {
        idx = 2;
        this.flag = flag;
        arg = arg2;
    }

    public RunnableTask(final int idx,
                        final Object arg, final boolean flag) {
        this.idx = idx;
        this.arg = arg;
        this.flag = flag;
    }

    @Override public final void run() {
        switch (idx) {
            case 3:
                final GpsLocationTracker self2 = (GpsLocationTracker) arg;
                final GpsStatusValue flags = self2.statusFlags;
                // The state reference must hold a Byte, or the cast fails.
                final byte currentFlags = (Byte) ((AtomicReference) flags.state).get();
                self2.locationObservers.size();
                self2.stateObservers.size();
                // Updates are removed only when neither the sticky bit nor the not-listening bit
                // is set, and either flag is false or no observers remain. For example, with flag
                // true and one location observer, nothing happens.
                if (
                        (currentFlags & (GpsStatus.REQUEST_STICKY.flag |
                                GpsStatus.NOT_LISTENING.flag)) == 0
                        &&
                                (!flag ||
                                        (self2.locationObservers.size() == 0 &&
                                                self2.stateObservers.size() == 0)
                                )
                ) {
                    final LocationManager manager = (LocationManager) Objects.requireNonNull(
                            MapsHelper.app.getSystemService(Context.LOCATION_SERVICE)
                    );
                    manager.removeUpdates(self2);
                    // Rereads the flags after removeUpdates and sets the not-listening bit. The
                    // update is applied only when shouldUpdate stores a changed value.
                    final Byte previous = (Byte) ((AtomicReference) flags.state).get();
                    final byte updated = (byte) (previous.byteValue() | GpsStatus.NOT_LISTENING.flag);
                    // onValueChanged receives the new and previous bytes.
                    if (flags.shouldUpdate(updated)) {
                        flags.onValueChanged(updated, previous);
                    }
                }
                return;

            case 0:
                final ParameterGauge b = (ParameterGauge) arg;
                // flag is true when the value is out of range, as passed by
                // ParameterGauge.onInBoundsChanged.
                if (flag &&
                        /* Only animate while connected. */
                        EcuManager.INSTANCE.isState(ConnectionState.CONNECTED)
                ) {
                    final GravityAutoSizeTextView view = b.valueView;
                    final Animation existing = view.getAnimation();
                    if (existing instanceof BaseViewAnimation && !((BaseViewAnimation) existing).hasEnded()) {
                        /* Keep the running animation going. */
                        ((BaseViewAnimation) existing).cancelRequested = false;
                    } else {
                        // The new animation takes the view's current text color.
                        new TextScaleAnimation(view, 500).color = view.getCurrentTextColor();
                    }
                } else {
                    // When the value is back in range or the connection is not active, any
                    // animation on the view is cancelled, whatever its type.
                    final Animation existing = b.valueView.getAnimation();
                    if (existing != null) {
                        existing.cancel();
                    }
                }
                return;

            case 1:
                final ScrollingAutoSizeTextView self = (ScrollingAutoSizeTextView) arg;
                final boolean mode = flag;
                final CompositeTextSetter outer = (CompositeTextSetter) self.textSetter;
                final CompositeAutoSizeHelper outer2 = (CompositeAutoSizeHelper) self.autoSizeHelper;
                // True switches to the linear helper and auto-size setter, then restores gravity
                // and resets the helper. False switches to the max helper and plain setter without
                // a reset.
                if (mode) {
                    outer2.activeHelper = outer2.linearHelper;
                    outer.activeSetter = outer.autoSizeSetter;
                    self.restoreGravity();
                    outer2.reset();
                } else {
                    outer2.activeHelper = outer2.maxHelper;
                    outer.activeSetter = outer.plainSetter;
                }
                return;
            case 2:
                // flag true runs from 1 to 0, otherwise from 0 to 1. With REVERSE and INFINITE
                // repeat, the value swings back and forth every 200 ms until cancelled elsewhere,
                // because no reference is kept here.
                final ValueAnimator animator = ValueAnimator.ofFloat(flag ?
                        new float[]{1.0F, 0.0F} : new float[]{0.0F, 1.0F}
                );
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener((RevAnimator) arg);
                animator.setDuration(200L).start();
                return;

            // Reached for any idx other than 0 to 3.
            default:
                final DispatchingCallback arg1 = (DispatchingCallback) arg;
                final ViewHolderAdapter self1 = (ViewHolderAdapter) arg1.primary;
                // flag picks one of two message resources; both take the log file's name as their
                // format argument.
                final int message = flag ? 2131952062 : 2131952060;
                final Object[] formatArgs = {((File) ((LogLocation) arg1.secondary).primary).getName()};
                final DatalogActivity activity = (DatalogActivity) self1.tertiary;
                UiUtils.toast(activity.getString(message, formatArgs), false);
                // The toast is shown before datalogging stops.
                activity.stopDatalog();
        }
    }
}
