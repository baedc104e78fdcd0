/*
 * A static mesh whose draw count is always its full indexCount, whatever the arguments.
 */
package app.gauge.ring;

import glrender.StaticMeshDrawable;

public final class Ticks extends StaticMeshDrawable
{
    @Override
    public final int getCount(float[] vec, int m)
    {
        return indexCount;
    }
}
