/*
 * A LogLocation (file, protocol, profile id) that can fingerprint the mapping layout of a log's
 * PID blocks and record it for its profile. computeBlockHash starts from the profile's stored
 * string, folds in each block's per-address masks with a factor of 31, and stores the result
 * through a profile preference.
 */
package app.export.ui;

import android.util.SparseIntArray;

import app.core.LogLocation;
import app.datalog.Block;
import app.datalog.PidBlock;
import app.main.AdapterType;
import app.gauge2.ModuleDescriptor;
import app.ui.util.AppUtils;
import app.profile.ProfileNamePreference2;
import app.profile.ProfileStringPrefB;

import java.io.File;

import net.melmeza.melmeza.obd.obd1.BitFlagMapping;
import net.melmeza.melmeza.obd.obd1.ByteMapping;
import net.melmeza.melmeza.obd.obd1.Obd1PacketCodec;
import android.content.Context;

public final class LogChecksum extends LogLocation {
    /**
     * Hashes the mapping layout of every block, seeded from this profile's stored string. The
     * result is stored as a decimal string through ProfileNamePreference2 for the same profile id;
     * true when it differs from the one stored before (the record layout changed).
     */
    public final boolean computeBlockHash(Block[] blockArr) {
        // The test is on the array's runtime type, so a Block[] that holds only PidBlocks still
        // throws here.
        if (!(blockArr instanceof PidBlock[])) {
            throw new IllegalStateException("can not calculate hash for block type=" + blockArr.getClass() + ", file=" + ((File) this.primary).getName());
        }
        PidBlock[] pidBlockArr = (PidBlock[]) blockArr;
        Context melmezaApp = AppUtils.appContext;
        // Every dataIndex is taken modulo this size; a size of 0 would make the modulo throw
        // ArithmeticException.
        int addressCount = ((ModuleDescriptor) ((AdapterType) this.secondary).createProtocol()).getMaxSize();
        String str = (String) this.tertiary;
        String str2 = (String) new ProfileStringPrefB(melmezaApp, str).getValue();
        // An empty stored string seeds the hash with 1 instead of the string's hash.
        int hashCode = str2.isEmpty() ? 1 : str2.hashCode();
        for (PidBlock pidBlock : pidBlockArr) {
            int base = hashCode * 31;
            Obd1PacketCodec codec = (Obd1PacketCodec) pidBlock;
            // combined masks of all mappings per address
            SparseIntArray masks = new SparseIntArray(addressCount < 65535 ? addressCount : 50);
            int maxAddress = 0;
            for (ByteMapping mapping : codec.mappers) {
                byte mask = (byte) (mapping instanceof BitFlagMapping ? ((BitFlagMapping) mapping).testMask : 255);
                int address = mapping.dataIndex % addressCount;
                if (maxAddress < address) {
                    maxAddress = address;
                }
                // Mappings on the same address are ORed together, so their order within a block
                // does not change the hash; masks 1 and 4 on address 2 give 5.
                masks.put(address, masks.get(address) | mask);
            }
            // Below 65535 addresses every address is hashed, unmapped ones as 0. At or above, only
            // 0 to maxAddress are hashed. Example: addressCount 4 with only address 1 mapped to 3
            // gives 1→31→964→29884→926404.
            int count = addressCount < 65535 ? addressCount : maxAddress + 1;
            int blockHash = 1;
            for (int i = 0; i < count; i++) {
                blockHash = blockHash * 31 + masks.get(i);
            }
            // Blocks are folded in array order, so reordering the blocks changes the final value.
            hashCode = base + blockHash;
        }
        return new ProfileNamePreference2(melmezaApp, str).trySetValue(String.valueOf(hashCode));
    }

    public LogChecksum(AdapterType adapterType, String str, String str2) {
        super(adapterType, str, str2);
    }
}
