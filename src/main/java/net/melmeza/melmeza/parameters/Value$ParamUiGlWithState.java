/*
 * Channel part with an on/off state that gates drawing. While the toggle is off, redraw and
 * updateDisplay do nothing, and setStateWithText shows a message instead. Flipping the toggle
 * notifies the state listeners first and then redraws. Gauge listeners that also implement
 * StateListener are registered for state events and are told the current state at once, so they
 * start in sync.
 */
package net.melmeza.melmeza.parameters;

import androidx.annotation.Keep;

import app.core.base.ui.view.listener.StateListener;
import app.core.base.channel.Channel;
import app.core.base.channel.Formats;
import app.core.base.channel.GaugeListener;
import app.core.base.util.ListenerList;
import app.core.base.util.toggle.Toggle;

public abstract class Value$ParamUiGlWithState extends Value$ParamUiGl {
    /**
     * dispatch casts the first argument to Boolean, so fire must be called with a single boolean.
     */
    public final ListenerList<StateListener> stateListeners = new ListenerList<StateListener>() {
        @Override
        public void dispatch(StateListener listener, Object[] args) {
            listener.onStateChanged((Boolean) args[0]);
        }
    };
    public final Toggle stateSwitch = new Toggle() {
        @Override
        public void onChanged(boolean enabled) {
            Value$ParamUiGlWithState.this.stateListeners.fire(enabled);
            Value$ParamUiGlWithState.this.redraw();
        }
    };

    @Keep
    public Value$ParamUiGlWithState(String title, Formats.Format format, Channel channel, float[] range) {
        super(title, format, channel, range);
    }

    @Override
    public void addListener(GaugeListener listener) {
        super.addListener(listener);
        if (listener instanceof StateListener) {
            this.stateListeners.add((StateListener)listener);
            ((StateListener)listener).onStateChanged(this.stateSwitch.isOn());
        }

    }

    @Override
    public synchronized void redraw() {
        if (this.stateSwitch.isOn()) {
            super.redraw();
        }

    }

    @Override
    public synchronized void updateDisplay(Number value) {
        if (this.stateSwitch.isOn()) {
            super.updateDisplay(value);
        }

    }

    /**
     * Turning the state on lets the redraw through and ignores the text. Turning it off stores the
     * text as the message and shows it in place of the value.
     */
    public synchronized void setStateWithText(String text, boolean enabled) {
        if (enabled) {
            this.stateSwitch.set(Boolean.TRUE);
            this.redraw();
        } else {
            this.stateSwitch.set(Boolean.FALSE);
            this.message = text;
            this.showMessage();
        }

    }
}
