/*
 * An immutable bundle of export settings, with functions and progress stored as plain Object.
 */
package app.export;

import java.util.ArrayList;

/**
 * Settings of a CSV report: the parameter functions to write as columns, whether the GPS position
 * column is added, the least time between two rows in ms, and the progress view to move.
 */
public final class ReportSettings {
    /**
     * Kept as Object although the constructor takes an ArrayList, so readers cast it back.
     */
    public final Object functions;
    public final boolean extraColumn;
    public final int interval;
    public final Object progress;

    public ReportSettings(ArrayList functions, boolean extraColumn, int interval, Object progress) {
        this.functions = functions;
        this.extraColumn = extraColumn;
        this.interval = interval;
        this.progress = progress;
    }
}
