/*
 * Tracks whether one comparison holds, as a HIGH or LOW level. Each onResult evaluates the
 * operand, applies the comparator against the threshold and sets the level. Level changes go to
 * the listener of the shared PrefSyncer. evaluate reports HIGH as true, so the state can be joined
 * into larger boolean conditions.
 */
package app.fuel;


import timing.Timestamp;

import math.curve.ComparisonNode;
import math.curve.Expression;


import app.protocol.DataHandler;

import signal.SignalLevel;
import signal.LevelTracker;

public class ThresholdState extends LevelTracker implements Expression, DataHandler {
    public final PrefSyncer owner;

    public final String name;

    public final String key;

    public final ComparisonNode threshold;

    @Override
    public final void onLevelChanged(final SignalLevel level) {
        // The level argument is not used. The listener receives the level now held.
        this.owner.listener.onStateChanged(this.currentLevel.get());
    }

    @Override
    public final Object evaluate() {
        return this.currentLevel.get().equals(SignalLevel.HIGH);
    }

    @Override
    public final void onResult(byte[] input, Timestamp reason) {
        ComparisonNode node = this.threshold;
        // The input bytes are ignored; the operand must evaluate to a Float or the cast fails.
        float value = (Float) node.operand.evaluate();
        this.setLevel((Boolean) node.comparator.apply(value, node.threshold) ? SignalLevel.HIGH : SignalLevel.LOW);
    }

    public ThresholdState(final PrefSyncer owner, final String key, final String name, final ComparisonNode threshold) {
        super();
        this.owner = owner;
        this.key = key;
        this.name = name;
        this.threshold = threshold;
    }
}
