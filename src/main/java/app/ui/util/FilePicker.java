/*
 * Launches the system document picker for a fragment and passes the result to the handler
 * registered in the constructor. pick stores the listener in a field before launching, so the
 * result goes to the listener of the latest pick. A second pick before the first returns replaces
 * the listener.
 */
package app.ui.util;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.listeners.CallbackHandler;

/**
 * Opens the system file picker for a fragment; the picked file goes to the listener given to
 * {@link #pick} (CallbackHandler's file pick result, then ParcelHelper.importFromIntent). Must be
 * built before the fragment is started, since it registers an activity result.
 */
public class FilePicker {
    public final String[] mimeTypes;
    public final ActivityResultLauncher<Intent> launcher;
    public PickListener listener;

    public FilePicker(Fragment fragment, String... mimeTypes) {
        this.mimeTypes = mimeTypes;
        this.launcher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new CallbackHandler(this, 26));
    }

    public void pick(PickListener listener) {
        this.listener = listener;
        // The caller's types are copied into an array one slot longer, so the binary type can go
        // last; for example, {"text/csv"} becomes two entries.
        String[] types = new String[this.mimeTypes.length + 1];
        System.arraycopy(this.mimeTypes, 0, types, 0, this.mimeTypes.length);
        // The app's own types are unknown to most providers, which report such files as binary.
        types[this.mimeTypes.length] = "application/octet-stream";
        // The wildcard type lets the picker list every file, and EXTRA_MIME_TYPES then narrows the
        // choice to the listed types.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types);
        this.launcher.launch(intent);
    }
}
