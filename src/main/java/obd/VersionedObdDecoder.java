/*
 * Obd1Base variant whose mode changes how files are checked, parsed and opened. In mode 0,
 * createGauge dispatches on the key's type. Types 0, 1 and 2 are read by a decoder, prepared,
 * migrated into the protocol's file with ThemeUtils.migrate and reopened as type 3. Any other mode
 * accepts only type 0. Mode 0 also gates checkFile and parseStream on the first byte of the data.
 */
package obd;

import app.core.LogLocation;
import app.datalog.DatalogGauge;
import app.datalog.Record;
import app.export.ui.ProtocolKey;
import app.listeners.NavTarget;
import app.main.AdapterType;

import theme.ThemeUtils;

import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.obd.obd1.ObdOneProtocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VersionedObdDecoder extends Obd1Base {
    /**
     * 0 enables type dispatch and conversion; any other value accepts only type 0.
     */
    public final int mode;

    public VersionedObdDecoder(byte b, int i) {
        super(b);
        this.mode = i;
    }

    /**
     * Ignores the records and returns the parameter count of the protocol the adapter creates. The
     * cast requires that protocol to be an ObdOneProtocol.
     */
    @Override
    public final int countParams(AdapterType adapterType, Record[] recordArr) {
        return ((ObdOneProtocol) adapterType.createProtocol()).getParamCount();
    }

    @Override
    public final DatalogGauge createGauge(ProtocolKey protocolKey) {
        try {
            switch (this.mode) {
                // Type 0 uses ObdTableDecoder and types 1 and 2 use Obd2Decoder. Type 3 goes
                // straight to the parent, and any other type fails.
                case 0: {
                    byte b = protocolKey.type;
                    NavTarget navTarget;
                    if (b == 0) {
                        navTarget = new ObdTableDecoder(protocolKey);
                    } else if (b == 1 || b == 2) {
                        navTarget = new Obd2Decoder(protocolKey);
                    } else if (b == 3) {
                        navTarget = null;
                    } else {
                        throw new IOException("unknown version");
                    }
                    // Older versions are converted and reopened as version 3
                    if (navTarget != null) {
                        // prepare runs the decoder's conversion before the spec's file is migrated
                        // into the protocol's file. The new key keeps the adapter and the tertiary
                        // value of the protocol.
                        navTarget.prepare();
                        LogLocation protocolSpec = (LogLocation) navTarget.protocol;
                        File file = (File) protocolSpec.primary;
                        ThemeUtils.migrate((File) ((LogLocation) navTarget.spec).primary, file);
                        LogLocation convertedSpec = new LogLocation(file, (AdapterType) protocolSpec.secondary, (String) protocolSpec.tertiary);
                        protocolKey = new ProtocolKey(convertedSpec, (byte) 3);
                    }
                    return super.createGauge(protocolKey);
                }
                default:
                    if (protocolKey.type != 0) {
                        throw new IOException("unknown version");
                    }
                    return super.createGauge(protocolKey);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * In mode 0, only the first byte is read before the stream closes. The parent check runs only
     * when that byte is 3 or more, so lower values and an empty file (-1) return without error.
     */
    @Override
    public void checkFile(File file, String str) throws IOException {
        switch (this.mode) {
            case 0: {
                int read;
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    read = fileInputStream.read();
                }
                if (read >= 3) {
                    super.checkFile(file, str);
                }
                return;
            }
            default:
                super.checkFile(file, str);
                return;
        }
    }

    /**
     * In mode 0, the first byte is consumed from the stream. Values of 3 or more continue parsing
     * with 1 in place of i. Anything lower, including end of stream, yields null.
     */
    @Override
    public String parseStream(InputStream inputStream, int i) throws IOException {
        switch (this.mode) {
            case 0:
                if (inputStream.read() >= 3) {
                    return super.parseStream(inputStream, 1);
                }
                return null;
            default:
                return super.parseStream(inputStream, i);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
