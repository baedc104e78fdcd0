/*
 * Holds a two-element Double array and a linear mapping from 0..1 onto it, both created at
 * construction.
 */
package net.melmeza.melmeza.activity;

import math.curve.DoubleLinearMapping;

/**
 * Reusable scratch values. Kind 2 is a linear blend between two doubles: store both ends in
 * values, recompute the mapping, then interpolate a fraction 0..1 (0 gives values[0], 1 gives
 * values[1]).
 */
public final class ScratchState {
    public final int kind;
    public final Object values;
    public final Object mapping;

    public ScratchState(int kind) {
        this.kind = kind;
        // Both ends start at 0.0, so interpolation yields 0 until values is written and the
        // mapping is recomputed.
        Double[] ends = new Double[]{0.0, 0.0};
        this.values = ends;
        // The output range holds the ends array itself, so writes to values are seen by the
        // mapping after recompute.
        this.mapping = new DoubleLinearMapping(new Float[]{0.0F, 1.0F}, ends);
    }
}
