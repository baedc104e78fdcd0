/*
 * A holder of a datalog's four parts plus a fill counter. Callers read and write the public fields
 * directly, holding lock around data and mode.
 */
package net.melmeza.melmeza.gauge;

import app.core.LogLocation;

/**
 * Common base of a datalog's data: the log file (primary), the data bytes (data), the time record
 * (secondary) and the position record (tertiary); mode is the fill position of the data while
 * recording, and lock guards data and mode.
 */
public class GaugeBuilder {
    public final Object lock = new Object();
    public Object primary;
    public Object data;
    public Object secondary;
    public Object tertiary;
    /**
     * mode starts at 0, the fill position before any recording has advanced it.
     */
    public int mode;

    public GaugeBuilder(LogLocation source, byte[] data, Object secondary, Object tertiary) {
        this.primary = source;
        this.data = data;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
