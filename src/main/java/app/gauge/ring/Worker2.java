/*
 * Redraw task for a BufferedTrace that, after the base run, sets the owning dial's level from
 * progress.
 */
package app.gauge.ring;

import glrender.DispatchRunnable;

public final class Worker2 extends DispatchRunnable
{
    public final BufferedTrace owner;

    public Worker2(BufferedTrace d)
    {
        super(d, 0x19);
        owner = d;
    }

    @Override
    public final void run()
    {
        super.run();
        // progress times maxSteps, truncated to a byte: progress 0.5 with maxSteps 20 gives level
        // 10.
        owner.owner.level = (byte)(owner.progress * owner.owner.maxSteps);
    }
}
