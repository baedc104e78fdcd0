/*
 * Converts one old log in a single call to prepare. The source file named by protocol is opened
 * read-only and split into a JSON header and raw data bytes. The header supplies the record types
 * and the definition names for the abbreviating decoder, and both go into the MultiRoleHolder. The
 * raw bytes then go through a FileWriter to the log location held in spec. Any I/O or JSON failure
 * ends the conversion with an IllegalStateException that keeps the original cause.
 */
package obd;

import app.core.LogLocation;
import app.datalog.FileWriter;
import app.datalog.Record;
import app.dispatch.MultiRoleHolder;
import app.export.ui.ProtocolKey;
import app.listeners.NavTarget;
import app.main.AdapterType;
import app.maps.loader.MapsHelper;
import app.ui.holder.ViewHolderAdapter;

import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.system.SafeJsonObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Converts a version 1 or 2 log to version 3. Those versions have the layout of version 3 with the
 * long keys in the user's parameter definitions: the header is written again with the definitions
 * abbreviated (AbbreviatingObdDecoder), the record types of the old header and the car profile,
 * then the old data follows.
 */
public final class Obd2Decoder extends NavTarget {
    public Obd2Decoder(ProtocolKey protocolKey) {
        super(protocolKey);
    }

    @Override
    public final void prepare() {
        LogLocation source = (LogLocation) this.protocol;
        // Try-with-resources closes the source file on success and on every exception, including
        // the one rethrown below.
        try (RandomAccessFile raf = new RandomAccessFile((File) source.primary, "r")) {
            ViewHolderAdapter log = MapsHelper.readRecord(raf, source);
            SafeJsonObject header = (SafeJsonObject) log.primary;
            // getJSONArray throws when "page-packers" is missing, so a header without it fails the
            // whole conversion. The same record types serve both the holder and the writer.
            Record[] pids = Obd1Base.readPids(header.getJSONArray("page-packers"));
            JSONArray definitions = header.optJSONArray("user-definitions");
            // A log without "user-definitions" gives an empty name array rather than null, so the
            // decoder is always built.
            String[] names = new String[definitions == null ? 0 : definitions.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = definitions.getString(i);
            }
            MultiRoleHolder rom = new MultiRoleHolder(new AbbreviatingObdDecoder(names), source.tertiary, pids, (AdapterType) source.secondary, 23, false);
            byte[] data = (byte[]) log.tertiary;
            new FileWriter((LogLocation) this.spec, Long.MAX_VALUE, pids, rom).writeData(0, data, data.length);
        } catch (IOException | JSONException e) {
            // JSON errors from any header read, including a failing getString in the loop above,
            // end up here.
            throw new IllegalStateException("log conversion failed: " + e.getMessage(), e);
        }
    }
}
