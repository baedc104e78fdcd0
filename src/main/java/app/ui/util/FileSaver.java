/*
 * Drives one save-to-file flow for a single MIME type. The constructor registers a create-document
 * launcher. saveFile records the export listener and opens the dialog, and the registered
 * callbacks later call writeContent and onFinished. Subclasses supply the content and the outcome
 * hooks, and onFinished fixes their order: cancellation is reported before the result.
 */
package app.ui.util;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.OutputStream;

import app.export.ui.ExportResultListener;
import app.listeners.CallbackHandler;
import app.listeners.DispatchingCallback;

/**
 * Asks the user where to save a file of one MIME type and writes it there. The chosen location
 * goes through DispatchingCallback (which first runs a pending export when a listener is set) to
 * CallbackHandler's file save case, which calls writeContent and then onFinished. Must be built
 * before the fragment is started, since it registers an activity result.
 */
public abstract class FileSaver {
    public final String mimeType;
    public final ActivityResultLauncher<String> launcher;
    /** Export to run before writing, or null. */
    public ExportResultListener callback;

    public FileSaver(Fragment fragment, String mimeType) {
        this.mimeType = mimeType;
        // CreateDocument takes the MIME type up front, so one saver serves exactly one type; kind
        // 25 goes to both callbacks so both handle the result as a file save.
        this.launcher = fragment.registerForActivityResult(new ActivityResultContracts.CreateDocument(mimeType),
                new DispatchingCallback(25, this, new CallbackHandler(this, 25)));
    }

    /** Opens the save dialog with a suggested file name. */
    public void saveFile(String fileName, ExportResultListener callback) {
        // The listener is stored before launching so it is in place when the result arrives; a
        // later saveFile replaces it.
        this.callback = callback;
        this.launcher.launch(fileName);
    }

    /** Writes the file's content. */
    public abstract void writeContent(OutputStream outputStream) throws IOException;

    /** Tells that nothing was saved: the user cancelled or writing failed. */
    public abstract void onCancelled();

    /** Called at the end of every save with its outcome. */
    public abstract void onResult(boolean saved);

    /** Called once the content has been written; nothing to do by default. */
    public void onSaved() {
    }

    /** Ends a save: a failed one is reported through onCancelled, then onResult gets the outcome. */
    public void onFinished(boolean saved) {
        // Example: onFinished(false) calls onCancelled and then onResult(false), while
        // onFinished(true) calls only onResult(true).
        if (!saved) {
            onCancelled();
        }
        onResult(saved);
    }
}
