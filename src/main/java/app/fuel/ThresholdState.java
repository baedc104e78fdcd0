package app.fuel;

import adapter.SignalStatus;

import events.UpdateReason;

import math.curve.ComparisonNode;
import math.curve.Expression;

import java.util.concurrent.atomic.AtomicReference;

import listeners.ParamChangeListener;

import signal.Level;
import signal.Signal;

/**
 * A signal that is HIGH while its comparison holds.
 */
public class ThresholdState extends Signal implements Expression, ParamChangeListener {
    public final ResultListener owner;

    public final String name;

    public final String key;

    public final ComparisonNode threshold;

    @Override
    public final void setLevel(final Level level) {
        // The level argument is not used. The listener receives the level held by SignalStatus.
        this.owner.levelListener.onLevel((Level) ((AtomicReference) SignalStatus.INSTANCE.state).get());
    }

    @Override
    public final Object evaluate() {
        // True only while the stored level is HIGH.
        return ((Level) ((AtomicReference) this.state).get()).equals(Level.HIGH);
    }

    @Override
    public final void evaluate(byte[] input, UpdateReason reason) {
        ComparisonNode node = this.threshold;
        // The operand must evaluate to a Float. The input bytes are not read.
        float value = (Float) node.operand.evaluate();
        this.signal(node.comparator.test(value, node.threshold) ? Level.HIGH : Level.LOW);
    }

    public ThresholdState(final ResultListener owner, final String key, final String name, final ComparisonNode threshold) {
        super();
        this.owner = owner;
        this.key = key;
        this.name = name;
        this.threshold = threshold;
    }
}
