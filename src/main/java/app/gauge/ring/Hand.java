/*
 * A dynamic mesh that always reports its owning gauge's indexCount as the draw count, not its own,
 * whatever arguments it gets.
 */
package app.gauge.ring;

import glrender.DynamicMeshDrawable;

public final class Hand extends DynamicMeshDrawable
{
    public final StencilGauge owner;

    @Override
    public final int getCount(float[] vec, int interp)
    {
        return owner.indexCount;
    }

    public Hand(StencilGauge d)
    {
        owner = d;
    }
}
