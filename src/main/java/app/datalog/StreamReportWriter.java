/*
 * A report writer that sends each row to an output stream as UTF-8 bytes. It does not flush or
 * close the stream.
 */
package app.datalog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.export.ReportSettings;

public final class StreamReportWriter extends TextReportWriter {

    public final OutputStream output;

    public StreamReportWriter(DatalogGauge session, ReportSettings cfg, OutputStream outputStream) {
        super(session, cfg);
        this.output = outputStream;
    }

    @Override
    public final void write(String line) throws IOException {
        byte[] data = line.getBytes(StandardCharsets.UTF_8);
        output.write(data);
    }
}
