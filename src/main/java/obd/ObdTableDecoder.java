/*
 * Converts a record-based log file into rows of a SealedBlockTable. The constructor loads the file
 * body into data, then builds seven channel page requests and their packet blocks using an empty
 * settings map. prepare walks data and recognizes each record by a key byte at both its ends. The
 * matching ScanRule copies or bit-tests the record's bytes into the shared output buffer, stamps
 * scanState and writes its selected blocks to the table. All rules share output, scanState,
 * headerRule and baseTime, so records are handled one at a time in file order.
 */
package obd;

import app.core.LogLocation;
import app.dispatch.MultiRoleHolder;
import app.gauge2.ParamRegistry;
import app.export.ui.ProtocolKey;
import app.gauge2.SettingsReader;
import app.listeners.NavTarget;
import app.main.AdapterType;

import androidx.datastore.preferences.protobuf.h;

import app.requests.ObdRequest;

import com.google.firebase.auth.internal.g_2;

import hobd.HobdProtocol;
import hobd.EmptyBlockException;
import hobd.HobdBlock;

import net.melmeza.melmeza.obd.obd1.ByteMapping;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;

import scan.DecoderStep;

import timing.Timestamp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class ObdTableDecoder extends NavTarget {
    /**
     * Added to each timing record's offset when TimingScanRule computes the timestamp; it starts
     * at 0.
     */
    public long baseTime;
    public final byte[] data;
    public final g_2 headerRule;
    /**
     * Scratch row that each record's steps fill. BlockScanRule clears it before every record it
     * handles.
     */
    public final byte[] output;
    public final Timestamp scanState;
    public final SealedBlockTable table;

    /**
     * Keeps, in input order, each codec that has at least one mapper whose dataIndex lies in the
     * inclusive range i..i2. The break adds a codec only once even when several mappers match. An
     * empty result throws, so every rule built in prepare has at least one block.
     */
    public static Obd1PacketCodec[] selectBlocks(Obd1PacketCodec[] obd1PacketCodecArr, int i, int i2) {
        ArrayList arrayList = new ArrayList();
        for (Obd1PacketCodec obd1PacketCodec : obd1PacketCodecArr) {
            for (ByteMapping byteMapping : obd1PacketCodec.mappers) {
                int i3 = byteMapping.dataIndex;
                if (i3 >= i && i3 <= i2) {
                    arrayList.add(obd1PacketCodec);
                    break;
                }
            }
        }
        if (!arrayList.isEmpty()) {
            return (Obd1PacketCodec[]) arrayList.toArray(new Obd1PacketCodec[0]);
        }
        throw new RuntimeException(com.google.android.gms.internal.ads.a_2.n("no block found: pageOffsetMin=", i,
                " pageOffsetMax=", i2, " blocks=").append(Arrays.toString(obd1PacketCodecArr)).toString());
    }

    public ObdTableDecoder(ProtocolKey protocolKey) throws IOException {
        super(protocolKey);
        this.output = new byte[256];
        this.headerRule = new g_2(this, 20);
        this.scanState = new Timestamp();
        File file = (File) protocolKey.file.primary;
        byte[] bArr;
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            // The first two bytes are a header and are skipped
            fileInputStream.read();
            fileInputStream.read();
            // A file shorter than two bytes makes this size negative, and construction throws.
            bArr = new byte[(int) (file.length() - 2)];
            fileInputStream.read(bArr);
        }
        this.data = bArr;
        HobdProtocol hobdProtocol = new HobdProtocol();
        HashMap hashMap = new HashMap();
        SettingsReader settingsReader = new SettingsReader(hobdProtocol, hashMap);
        HobdProtocol.HobdParamReader hobdDecoder = (HobdProtocol.HobdParamReader) hobdProtocol.newInstance(new ParamRegistry(hobdProtocol, null), settingsReader, false);
        hobdDecoder.finalizeRegistry();
        hobdDecoder.createRequest();
        // HobdBlock.all() must hold at least seven sections, one for each page request built
        // below.
        HobdBlock[] sections = HobdBlock.all();
        ObdRequest[] channelPageArr = new ObdRequest[7];
        for (int i = 0; i < 7; i++) {
            HobdProtocol.HobdRequestBuilder hobdPageRequest = new HobdProtocol.HobdRequestBuilder(0);
            HobdBlock hobdSection = sections[i];
            try {
                // Example: a section with start 16 and end 25 and no channels takes the fallback
                // below and gets setRange(16, 25 - 16 + 1 = 10).
                hobdPageRequest.setChannels(hobdDecoder, hobdSection.start, hobdSection.end);
            } catch (EmptyBlockException e) {
                // A section without channels in these settings still gets its (empty) page.
                hobdPageRequest.setRange(hobdSection.start, hobdSection.end - hobdSection.start + 1);
            }
            channelPageArr[i] = hobdPageRequest.createRequest();
        }
        NoNamesObdDecoder noNamesObdDecoder = new NoNamesObdDecoder((byte) 3, 0);
        // Blocks are built from all seven pages with the size 256, the same as the length of
        // output.
        Obd1PacketCodec[] buildBlocks = (Obd1PacketCodec[]) Obd1Base.buildBlocks(channelPageArr, 256);
        LogLocation protocolSpec = (LogLocation) this.spec;
        MultiRoleHolder multiRoleHolder = new MultiRoleHolder(noNamesObdDecoder, (String) protocolSpec.tertiary, buildBlocks, (AdapterType) protocolSpec.secondary, 23, false);
        this.table = new SealedBlockTable(protocolSpec, multiRoleHolder, Long.MAX_VALUE, false, channelPageArr, buildBlocks);
    }

    /**
     * Builds five rules, then scans data once. At each offset, the first rule whose key appears
     * both there and at the record's last byte runs, and the scan jumps past the record. If no
     * rule matches, the scan moves on one byte. The table's buffers are swapped once at the end.
     */
    @Override
    public final void prepare() {
        SealedBlockTable sealedBlockTable = this.table;
        Obd1PacketCodec[] obd1PacketCodecArr = (Obd1PacketCodec[]) sealedBlockTable.pids;
        // The timing rule (key 10, length 10) sets the time before its steps run. Each BitScanRule
        // ORs its flag into one output byte when all bits of its mask are set in a record byte, so
        // several rules can build up the same output byte.
        TimingScanRule timingScanRule = new TimingScanRule(this, selectBlocks(obd1PacketCodecArr, 0, 12), new h(this, 3, 0, 2), new h(this, 5, 2, 1), new BitScanRule(this, 6, 1, 8, 1), new BitScanRule(this, 6, 2, 8, 2), new BitScanRule(this, 6, 4, 8, 4), new BitScanRule(this, 6, 8, 8, 8), new BitScanRule(this, 6, 16, 8, 128), new BitScanRule(this, 6, 32, 9, 8), new BitScanRule(this, 6, 64, 10, 4), new BitScanRule(this, 6, 128, 11, 1), new BitScanRule(this, 7, 1, 11, 2), new BitScanRule(this, 7, 2, 11, 4), new BitScanRule(this, 7, 4, 11, 32), new BitScanRule(this, 7, 8, 11, 128), new BitScanRule(this, 7, 16, 12, 1), new BitScanRule(this, 7, 32, 12, 2), new BitScanRule(this, 7, 64, 12, 4), new BitScanRule(this, 7, 128, 12, 8), new BitScanRule(this, 8, 1, 12, 128), new BitScanRule(this, 8, 2, 11, 16));
        BlockScanRule blockScanRule = new BlockScanRule(this, selectBlocks(obd1PacketCodecArr, 16, 25), (byte) 1, (byte) 11, new h(this, 1, 16, 1), new h(this, 2, 17, 1), new h(this, 3, 18, 1), new h(this, 4, 19, 1), new h(this, 5, 20, 1), new h(this, 6, 21, 1), new h(this, 7, 23, 1), new h(this, 8, 24, 1), new h(this, 9, 25, 1));
        BlockScanRule blockScanRule2 = new BlockScanRule(this, selectBlocks(obd1PacketCodecArr, 32, 40), (byte) 2, (byte) 9, new h(this, 1, 32, 1), new h(this, 2, 34, 1), new h(this, 3, 36, 2), new h(this, 5, 38, 1), new h(this, 6, 39, 1), new h(this, 7, 40, 1));
        // Keys follow ScanRule's (id << 5) | length. For example, block rule 1 gives (1 << 5) | 11
        // = 43 with length 11. Rule 7 with length 10 gives 234, stored as the byte -22, so it
        // still equals a signed data byte of the same bits.
        ScanRule[] scanRuleArr = {timingScanRule, blockScanRule, blockScanRule2, new ScanRule((byte) 3, (byte) 3, new DecoderStep(this, 17)), new ScanRule((byte) 7, (byte) 10, this.headerRule)};
        // A record matches a rule when its key byte appears both at its start and at its last byte
        int i = 0;
        while (i < this.data.length) {
            byte b = this.data[i];
            ScanRule scanRule = null;
            int i2 = 0;
            while (true) {
                if (i2 < 5) {
                    ScanRule scanRule2 = scanRuleArr[i2];
                    if (scanRule2.key == b) {
                        // Example: for key 43 at offset i, the record ends at i + 10. A record
                        // that would run past the end of data is never matched.
                        int i3 = (i + scanRule2.length) - 1;
                        byte[] bArr = this.data;
                        if (i3 < bArr.length && bArr[i3] == scanRule2.key) {
                            scanRule = scanRule2;
                            break;
                        }
                    }
                    i2++;
                } else {
                    break;
                }
            }
            if (scanRule != null) {
                scanRule.runActions(i);
                i += scanRule.length;
            } else {
                // Bytes that start no valid record are skipped one at a time, so the scan picks up
                // again at the next key.
                i++;
            }
        }
        // SealedBlockTable ignores this true and always passes false to its parent.
        sealedBlockTable.swapBuffers(true);
    }
}
