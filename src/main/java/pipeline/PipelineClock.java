/*
 * Source of the current time, in milliseconds for DEFAULT.
 */
package pipeline;

/** Time source of the pipeline. */
public interface PipelineClock {
    /**
     * DEFAULT reads the wall clock, which can jump when the device time is changed.
     */
    PipelineClock DEFAULT = System::currentTimeMillis;

    long now();
}
