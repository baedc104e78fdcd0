/*
 * Carries two unrelated jobs, chosen by constructor and kind, and its generic fields change
 * meaning with each. As a Revertible, kind 0 and kind 1 are the lazy group openers used by
 * PreferenceCopier. Each runs the opener above it first and then writes its own group name. It
 * stores that name in a one-slot array and empties its own slot so it does not fire twice. As a
 * FileAction, run2 writes a binary log header. It writes fixed fields and a length-prefixed
 * protocol description, then the file name and a JSON block describing the profile. Last, it
 * patches two offsets with the position where that metadata ends.
 */
package app.profile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

import app.core.LogLocation;
import app.datalog.Block;
import app.datalog.FileAction;
import app.datalog.FileStream;
import app.datalog.FileWriter;
import app.dispatch.MultiRoleHolder;
import app.export.ui.LogChecksum;
import app.listeners.CallbackHandler;
import app.main.AdapterType;
import app.maps.loader.MapsHelper;
import app.util.MathUtil;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class ProfileFileWriter implements Revertible, FileAction {
    public final int kind;
    public final Object owner;
    public final Object[] outputs;
    public final Object names;
    public final Object profileName;

    public final Object reader;

    public ProfileFileWriter(Object owner, Object reader, Object names, Object profileName, Object[] outputs, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.reader = reader;
        this.names = names;
        this.profileName = profileName;
        this.outputs = outputs;
    }

    public ProfileFileWriter(PreferenceCopier copier, Revertible[] fileName, String[] filename2, String fileName2, Revertible[] stream) {
        // The five-argument form always yields kind 1. Here outputs is the parent's opener slot
        // and reader is this opener's own slot.
        this.kind = 1;
        this.owner = copier;
        this.outputs = fileName;
        this.names = filename2;
        this.profileName = fileName2;
        this.reader = stream;
    }

    @Override
    public void revert() throws IOException {
        switch (this.kind) {
            // Kind 0 opens the plural group, e.g. "gauge" becomes "gauges". It runs the enclosing
            // CallbackHandler first when one was given.
            case 0: {
                var copier = (PreferenceCopier) this.owner;
                var fileName = (CallbackHandler) this.reader;
                if (fileName != null) {
                    fileName.revert();
                }
                var filename2 = ((String) this.profileName).concat("s");

                ((String[]) this.names)[0] = filename2;
                copier.writer.writeContent(filename2);
                ((Revertible[]) this.outputs)[0] = null;
                return;
            }
        }
        // Kind 1 runs whatever opener still sits in the parent slot, so the outer group is written
        // before this one.
        var copier = (PreferenceCopier) this.owner;
        var fileName = ((Revertible[]) this.outputs)[0];
        if (fileName != null) {
            fileName.revert();
        }
        var filename2 = (String) this.profileName;
        ((String[]) this.names)[0] = filename2;

        copier.writer.writeContent(filename2);
        ((Revertible[]) this.reader)[0] = null;
    }

    @Override
    public void run2(RandomAccessFile file) throws IOException {
        // Here names, reader, profileName and outputs must hold a MultiRoleHolder, LogLocation,
        // LogChecksum and Block array.
        var destWriterPref = (MultiRoleHolder) this.names;
        ((FileWriter) this.owner).file.getName();
        var filePtr = (LogLocation) this.reader;
        // The adapter type's enum name is used both in the JSON and in the protocol description.
        var protocol_name = ((AdapterType) filePtr.secondary).name();

        var hash_header = new SafeJsonObject();
        var profile_json = new SafeJsonObject();
        var version = MapsHelper.app;
        var profileName = ((String) filePtr.tertiary);
        try {
            var json_prof = CarPreferenceFactory.createStringPreference(version, profileName);
            profile_json
                    .putSafe(json_prof.getValue(), "name")
                    .putSafe(protocol_name, "obd-protocol");

            destWriterPref.writeTroubleCodes(profile_json);
            destWriterPref.writeStructure(hash_header);
        } catch (JSONException e) {
            // JSON failures are rethrown as IOException, the only checked exception run2 declares.
            throw new IOException(e);
        }
        hash_header.putSafe(profile_json, "profile");
        file.seek(0);
        file.write(((Obd1Base) destWriterPref.quaternary).id);

        // The long written here fills bytes 9 to 16 with zeros. The offset fields start at bytes 1
        // and 17 and are patched at the end.
        file.seek(9);
        file.writeLong(0);

        file.seek(25);
        byte[] stuff = com.google.android.gms.internal.ads.a_2.u("MELMEZA-", protocol_name).getBytes(StandardCharsets.UTF_8);
        // The description takes a one-byte length at offset 25 and a fixed 50-byte field after it.
        // A 12-byte string is written as length 12, then its bytes and 38 zeros.
        if (stuff.length > 50) {
            throw new IllegalStateException("protocol description exceeds max length 50");
        }
        file.write(stuff.length);
        byte[] protocol_bytes = new byte[50];
        System.arraycopy(stuff, 0, protocol_bytes, 0, stuff.length);
        file.write(protocol_bytes);
        MapsHelper.writeHeaderString(file, ((File) filePtr.primary).getName());
        MathUtil.writeText(hash_header.toString(), new FileStream(file, 1));

        // the header's offsets at 1 and 17 point to the end of the written metadata
        long meta_offset = file.getFilePointer();
        // The offsets can only be known after the variable-length name and JSON are written, so
        // they are filled in last.
        file.seek(1);
        file.writeLong(meta_offset);
        file.seek(17);
        file.writeLong(meta_offset);
        var hashes = (LogChecksum) this.profileName;
        if (hashes != null) {
            hashes.computeBlockHash((Block[]) this.outputs);
        }
    }
}
