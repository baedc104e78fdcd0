/*
 * Keeps the best value seen for one parameter, either the largest or the smallest depending on
 * mode. It shows that value as "unit [value]" and sets changed, which the reader clears with
 * clearChanged.
 */
package net.melmeza.melmeza.parameters;

import app.listeners.UnitFormatter;
import signal.SignalLevel;
import test.Polling;

public final class ExtremeParameter extends BasicParameter {
    /**
     * A mode of 0 keeps the largest value; any other mode keeps the smallest.
     */
    public final int mode;
    public Number peak;
    public Number baseline;
    public boolean changed;

    public ExtremeParameter(String name, UnitFormatter formatter, int mode) {
        super(formatter, name);
        // peak starts at baseline 0 and goes back to it on reset, so in mode 0 only values above 0
        // are recorded, and in other modes only values below 0.
        this.baseline = 0;
        this.peak = baseline;
        this.changed = false;
        this.mode = mode;
    }

    @Override
    public final synchronized void setCurrentValue(final Number n) {
        // Values count only outside the demo (LOW) and only if strictly better; equal values are
        // ignored. super is not called, so other values are not stored.
        if (Polling.priority == SignalLevel.LOW && this.isImprovement(n, this.peak)) {
            this.peak = n;
            this.primary = this.formatLabel(((UnitFormatter) this.secondary).format(n));
            this.changed = true;
            this.notifyListeners();
        }
    }

    @Override
    public final synchronized void reset() {
        this.primary = this.formatLabel("-");
        this.peak = this.baseline;
        this.changed = true;
        this.notifyListeners();
    }

    /**
     * b is the candidate and a is the current peak; for example, with mode 0, b = 5 and a = 3 give
     * true, while b = 3 gives false.
     */
    public final boolean isImprovement(Number b, Number a) {
        switch (this.mode) {
            default: {
                return b.doubleValue() < a.doubleValue();
            }
            case 0: {
                return b.doubleValue() > a.doubleValue();
            }
        }
    }

    public final String formatLabel(String v) {
        // For example, unit "V" and v "12.5" give "V [12.5]".
        return ((UnitFormatter) this.secondary).unit + " [" + v + "]";
    }

    public final synchronized void clearChanged() {
        this.changed = false;
    }
}
