/*
 * A report writer that formats rows like any other but only counts them in write. This measures
 * how many characters and lines a report would have without producing it.
 */
package app.datalog;

import java.io.IOException;

import app.export.ReportSettings;

public final class CountingReportWriter extends TextReportWriter {

    public int charCount;
    public int lineCount, lastPos;

    public CountingReportWriter(DatalogGauge session, ReportSettings cfg) {
        super(session, cfg);
    }

    @Override
    public final void onRecord(Record record, SampleCursor cursor, int parsePos) {
        super.onRecord(record, cursor, parsePos);
        lastPos = parsePos;
    }

    @Override
    public final boolean shouldContinue(int parsePos, SampleCursor cursor) {
        // After byte 50000 the walk stops once at least 50 lines have been counted.
        return super.shouldContinue(parsePos, cursor) && (parsePos < 50000 || lineCount < 50);
    }

    @Override
    public final void write(String line) throws IOException {
        // An int sum that passes Integer.MAX_VALUE wraps to a negative number, so a negative total
        // means the count overflowed.
        if ((charCount += line.length()) < 0) {
            throw new LimitExceededException();
        }
        ++lineCount;
    }
}
