/*
 * Writes user parameter definitions to a file chosen through FileSaver. saveDefinitions stores the
 * definitions and the name in fields and starts the save. writeContent then emits a zero byte, a
 * fixed 50-byte tag and the definitions as JSON array text. onResult clears the fields afterwards,
 * so they must be set by saveDefinitions before each save runs.
 */
package net.melmeza.melmeza.obd.obd1;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import app.ui.util.AppUtils;
import app.ui.util.FileSaver;
import app.util.MathUtil;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class DefinitionsExporter extends FileSaver {
    public final Fragment fragment;
    public SafeJsonObject[] definitions;
    public String fileName;

    public DefinitionsExporter(Fragment fragment) {
        super(fragment, "application/hpar");
        this.fragment = fragment;
    }

    /**
     * Clears the pending export whatever the outcome, so a later writeContent without a new
     * saveDefinitions call throws its IOException.
     */
    @Override
    public final void onResult(boolean result) {
        definitions = null;
        fileName = null;
    }

    @Override
    public final void onCancelled() {
        MessageDialog.showMessage(fragment.requireActivity(), fragment.getString(R.string.user_defs_export_canceled,
                fileName == null ? "" : "\"" + fileName + "\""));
    }

    @Override
    public final void writeContent(OutputStream outputStream) throws IOException {
        if (definitions == null) {
            throw new IOException("definitions null!");
        }
        outputStream.write(0);
        byte[] tag = "MELMEZA-USER-PARAMS".getBytes(StandardCharsets.UTF_8);
        if (tag.length > 50) {
            AppUtils.logException(new Throwable("size > 50"));
            throw new IOException("size > 50");
        }
        // Arrays.copyOf pads with zero bytes to exactly 50: the 19-byte tag is followed by 31
        // zeros, so the JSON text starts at offset 51.
        outputStream.write(Arrays.copyOf(tag, 50));

        try {
            JSONArray jsonArray = new JSONArray(definitions);
            // TargetAdapter wraps the stream for MathUtil.writeText; its writeBlock is the method
            // that writes to an OutputStream target.
            MathUtil.writeText(jsonArray.toString(), new TargetAdapter(outputStream));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public final void saveDefinitions(String fileName, SafeJsonObject... definitions) {
        this.definitions = definitions;
        this.fileName = fileName;
        // The extension is the part of the MIME type after the slash, so a null name gives the
        // resource default plus ".hpar", and "cars" gives "cars.hpar".
        String fileName1 = (fileName == null ? fragment.getString(R.string.file_user_definitions) : fileName)
                + "." + "application/hpar".split("/")[1];
        saveFile(fileName1, null);
    }
}
