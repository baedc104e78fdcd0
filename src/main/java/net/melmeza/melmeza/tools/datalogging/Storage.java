/*
 * Keeps datalog files in one of two directories under the app's files directory, chosen by the
 * forHobd flag, and provides the dialogs for naming, overwriting and managing them. importFile,
 * fileExists and the storage list all go through listLogNames or getDatalogFile, so both agree on
 * the directory names and the ".hlog" extension. StorageDialog receives the names without
 * extension in its arguments, and FileListAdapter shows each as an EditText row that stays
 * read-only until the edit action restores its key listener. Edited names are renamed on disk in
 * onEditFinished, deletions are confirmed and then done in onDeleteFile, and a single tap on a
 * read-only row opens that datalog in DatalogActivity.
 */
package net.melmeza.melmeza.tools.datalogging;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.KeyListener;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.dialog.BaseDialog;
import app.common.dialog.ConfirmDialog;
import app.common.dialog.DialogUtils;
import app.common.tools.datalog.CancelClickListener;
import app.common.tools.datalog.FileNameFilter;
import app.common.tools.datalog.NameButtonListener;
import app.common.tools.datalog.OverwriteConfirmListener;
import app.common.tools.datalog.SaveClickListener;
import app.common.util.AppUtils;
import app.common.util.EditableListAdapter;
import app.common.util.MessageLog;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.DatalogActivity;

/**
 * Datalog file storage: import, listing, renaming and the related dialogs.
 */
public class Storage {

    /**
     * Imports a datalog from the given source under a free file name.
     *
     * @param file    The source to import from.
     * @param forHobd Need to work with OBD logs?
     */
    public static void importFile(AppUtils.ImportSource file, boolean forHobd) {
        final Context context = AppUtils.appContext;
        // check for file name conflicts
        final String fileName = file.document.getName();
        // The name is cut at its first ".hlog", so "trip.hlog.bak" becomes "trip". A source name
        // with no ".hlog" in it gets "imported_" followed by defaultLogName's result instead.
        final String nameWithoutExtension;
        if (fileName.contains(".hlog")) {
            nameWithoutExtension = fileName.substring(0, fileName.indexOf(".hlog"));
        } else {
            nameWithoutExtension = "imported_" + defaultLogName();
        }
        // Probes for a free name with a numeric suffix. If "trip.hlog" exists it tries
        // "trip1.hlog", then "trip2.hlog", and so on; counter++ appends the value before
        // incrementing, so the first retry uses 1. fileExists lists the directory again on every
        // probe.
        String adjustedName = nameWithoutExtension + ".hlog";
        int counter = 1;
        while (fileExists(context, adjustedName, forHobd)) {
            adjustedName = nameWithoutExtension + counter++ + ".hlog";
        }

        // try-with-resources closes the stream whether the copy succeeds or throws. Any exception,
        // including one from openStream or getDatalogFile, ends in the general error message and
        // nothing more is copied.
        try (final InputStream input = file.openStream()) {
            final File importedFile = getDatalogFile(adjustedName, forHobd);
            AppUtils.copyToFile(importedFile, input);

            // The final name is wrapped in quotes inside the message, which is both logged to
            // MessageLog and shown through the messenger with the error flag off.
            final String message = context.getString(R.string.datalog_file_import_success, "\"" + adjustedName + "\"");
            MessageLog.MessageSink.log(message);
            AppUtils.messenger.show(message, false);
        } catch (Exception e) {
            AppUtils.showMessage(R.string.general_action_error, true);
            final String errorMessage = "addFromStream: " + e;
        }


    }

    /**
     * Where logs are stored.
     *
     * @param documentName File name, including .hlog extension.
     * @param forHobd   Which log directory to choose.
     */
    @NonNull
    public static File getDatalogFile(@NonNull String documentName, boolean forHobd) {
        final Context c = AppUtils.appContext;
        // The path is <filesDir>/datalogs_hobd or <filesDir>/datalogs_elm327. listLogNames builds
        // the same path on its own, so the two must change together.
        final String directoryPath = c.getFilesDir().getAbsolutePath()
                + File.separator
                + (forHobd ? "datalogs_hobd" : "datalogs_elm327");
        final File dataLogstorage = new File(directoryPath);
        // The directory is created on demand. The result of mkdirs is ignored, so this method
        // reports no failure to create it.
        if (!dataLogstorage.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dataLogstorage.mkdirs();
        }
        // Only the path is built. The file itself is neither created nor checked here.
        return new File(dataLogstorage, documentName);
    }

    /**
     * File.renameTo signals failure by returning false, not by throwing. Here a failure only
     * builds a Throwable and records it when the crash reporter is enabled. The caller is not
     * told, so callers such as onEditFinished check the file system themselves.
     */
    public static void renameFile(@NonNull File oldFile, @NonNull File newFile) {
        if (!oldFile.renameTo(newFile)) {
            final Throwable throwable = new Throwable("file replace failed: \"" + oldFile.getName() + "\" to \"" + newFile.getName() + "\"");
            final AppUtils.CrashReporter reporter = AppUtils.CrashReporter.INSTANCE;
            if (reporter.enabled) {
                reporter.recorder.recordException(throwable);
            }
        }
    }

    /**
     * Returns whether the document name is used for any known documents.
     *
     * @param documentName The name of a document including the extension.
     * @return If this name is used.
     */
    public static boolean fileExists(Context c, String documentName, boolean forHobd) {
        // Names are compared with their extension, so documentName must include ".hlog". The |=
        // loop visits every name without stopping early and yields true if any of them equals
        // documentName.
        final String[] fileNames = listLogNames(c, true, forHobd);
        boolean exists = false;
        for (String fileName : fileNames) {
            exists |= fileName.equals(documentName);
        }
        return exists;
    }

    /**
     * Default datalog name based on date and time of creation.
     *
     * @return "log_yyMMdd_HHmmss" for the current time.
     */
    @NonNull
    public static String defaultLogName() {
        // The yyMMdd_HHmmss pattern gives a two-digit year and 24-hour time with second
        // resolution, so two names made within the same second are equal. importFile's counter
        // resolves such a clash.
        final Date time = new Date(System.currentTimeMillis());
        return "log_" + DateFormat.format("yyMMdd_HHmmss", time);
    }

    /**
     * @param includeExtension Do not remove .hlog extension from file names?
     * @param forHobd       Retrieve OBD logs only or?
     * @return Array of log names in the log directory. Empty string array when the directory
     * can't be listed.
     */
    @NonNull
    public static String[] listLogNames(Context c, boolean includeExtension, boolean forHobd) {
        // This is the same directory as getDatalogFile, but it is not created here. When the
        // directory is missing or can't be listed, File.list returns null and the method returns
        // an empty array.
        final String directoryPath = c.getFilesDir().getAbsolutePath()
                + File.separator
                + (forHobd ? "datalogs_hobd" : "datalogs_elm327");
        final File datalogDirectory = new File(directoryPath);
        final String bufferName = forHobd ? "temp_datalog_buffer_hobd.hlog" : "temp_datalog_buffer_elm327.hlog";
        final String[] fileNames = datalogDirectory.list(new FileNameFilter(bufferName));
        if (fileNames == null) return new String[0];

        // With the extension kept, the array from File.list is returned unchanged.
        if (includeExtension) return fileNames;

        // Remove .hlog extension.
        final ArrayList<String> chopped = new ArrayList<>(fileNames.length);
        // Each name is cut at its first ".hlog", so "trip.hlog" becomes "trip". Every listed name
        // must contain ".hlog", otherwise indexOf gives -1 and substring throws. Because chopped
        // has exactly fileNames.length entries, toArray writes the cut names into the fileNames
        // array itself and returns it.
        for (String name : fileNames) {
            chopped.add(name.substring(0, name.indexOf(".hlog")));
        }

        //noinspection ToArrayCallWithZeroLengthArrayArgument
        return chopped.toArray(fileNames);
    }

    /**
     * @param datalogName Prefix of the buffer file name.
     * @param forHobd  Purpose of this buffer: OBD logs or?
     * @return Proper buffer file.
     */
    @NonNull
    public static File tempBufferFile(String datalogName, boolean forHobd) {
        // Buffer files share the log directory and are named datalogName directly followed by the
        // mode's buffer suffix. For example, "trip" in HOBD mode gives
        // "triptemp_datalog_buffer_hobd.hlog".
        return getDatalogFile(datalogName + (forHobd ? "temp_datalog_buffer_hobd.hlog" : "temp_datalog_buffer_elm327.hlog"), forHobd);
    }

    /**
     * Asks whether an existing datalog file should be overwritten.
     */
    public static class OverwriteDialog extends ConfirmDialog {
        public static final int DEFAULT_FLAGS = 0;

        @Override
        public Dialog m(Bundle savedInstanceState) {
            // Expects a "fileName" string argument, and requireArguments throws
            // IllegalStateException when no arguments were set. The same name fills the warning
            // text and is handed to OverwriteConfirmListener for the positive button.
            final String fileName = requireArguments().getString("fileName");
            getBuilder()
                    .setIcon(R.drawable.ic_warning)
                    .setTitle(getString(R.string.datalog_action_storage))
                    .setMessage(getString(R.string.datalog_action_save_file_exists, fileName))
                    .setPositiveButton(R.string.datalog_action_overwrite,
                            new OverwriteConfirmListener(this, fileName))
                    .setNegativeButton(R.string.cancel_button, CancelClickListener.INSTANCE);
            return getBuilder().create();
        }
    }

    /**
     * Asks for a datalog name, prefilled from an optional "fileName" argument.
     */
    public static class NameDialog extends BaseDialog {
        public static final int DEFAULT_FLAGS = 0;

        @Override
        public Dialog m(Bundle savedInstanceState) {
            final View view = View.inflate(getActivity(), R.layout.datalog_name_dialog, null);

            final String intentFileName = requireArguments().getString("fileName");
            // With no "fileName" argument the EditText keeps whatever text its layout gives it.
            if (intentFileName != null) {
                ((EditText) view.findViewById(R.id.datalogNameEditText)).setText(intentFileName);
            }
            getBuilder()
                    .setView(view)
                    .setPositiveButton(R.string.datalog_action_save, SaveClickListener.INSTANCE);

            return super.m(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Setting the positive button's View click listener after super.onStart takes the
            // click away from AlertDialog's own handler. That press then neither calls
            // SaveClickListener nor dismisses the dialog by itself, and NameButtonListener decides
            // what happens.
            final NameButtonListener negativeButtonListener = new NameButtonListener(this);
            ((AlertDialog) p()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(negativeButtonListener);
        }
    }

    /**
     * Lists the datalogs of one mode by name without extension and lets each one be opened,
     * renamed, exported or deleted.
     */
    public static class StorageDialog extends BaseDialog {
        public static final int DEFAULT_FLAGS = 0;

        /**
         * Works on the list passed from the dialog arguments. Renames and deletions change that
         * list in place, so row positions keep matching its entries.
         */
        public class FileListAdapter extends EditableListAdapter {
            /**
             * A single instance serves every row; its lastTouched field says which row a gesture
             * belongs to.
             */
            public final TouchGestureListener touchListener = new TouchGestureListener();

            public final ArrayList<String> fileNames;

            /**
             * The "onDeleteFile" string names the method that does the deletion once the user
             * confirms. Renaming that method breaks deleting.
             */
            public final ItemActionListener deleteListener = new ItemActionListener() {
                @Override
                public void onAction(EditText view, String fileName) {
                    DialogUtils.showConfirmation(
                            requireActivity(),
                            "storageDialogTag",
                            getString(R.string.dialog_warning_message_remove, fileName),
                            "onDeleteFile",
                            fileName);
                }
            };
            public final ItemActionListener exportListener = new ItemActionListener() {
                @Override
                public void onAction(EditText view, String fileName) {
                    // The row shows the name without extension, so ".hlog" is appended to reach
                    // the file in the current mode's directory.
                    AppUtils.exportFile(getDatalogFile(fileName + ".hlog", hobdMode));
                }
            };
            public final ItemActionListener editListener = new ItemActionListener() {
                @Override
                public void onAction(EditText editText, String value) {
                    // Enters edit mode by putting back the key listener that bindText stored in
                    // the row's EditState. This makes the text editable again and isEditable true.
                    editText.setKeyListener(((EditState) editText.getTag()).keyListener);
                    editText.requestFocus();
                    // Forces the soft keyboard open for the focused row. A missing
                    // InputMethodManager makes requireNonNull throw NullPointerException.
                    InputMethodManager keyboard =
                            (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    Objects.requireNonNull(keyboard);
                    ((InputMethodManager) keyboard).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            };

            public FileListAdapter(RecyclerView mRecyclerView, ArrayList<String> filenames) {
                super(mRecyclerView);
                this.fileNames = filenames;
            }

            @Override
            public void hideKeyboard(@NonNull View view) {
                // Hides the soft keyboard of the window that holds the given view, with no flags.
                final InputMethodManager keyboard =
                        (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                Objects.requireNonNull(keyboard);
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @NonNull
            @Override
            public ItemViewFactory createItemFactory() {
                return new ItemBinding(R.layout.datalog_storage_item);
            }

            /**
             * onTouch records the touched row before feeding the event to the detector.
             * onSingleTapConfirmed fires later, once the tap is known not to be a double tap, and
             * reads that row back. The reference is weak, so a removed row is not held in memory
             * by it.
             */
            public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
                public final GestureDetector gestureDetector = new GestureDetector(AppUtils.appContext, this);

                public WeakReference<EditText> lastTouched;

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    final EditText eventTarget = lastTouched.get();
                    // Only a read-only row opens its datalog. A tap on a row in edit mode does
                    // nothing here.
                    if (!isEditable(eventTarget)) {
                        // Open the tapped datalog and close the dialog.
                        final String fileName = eventTarget.getText().toString();
                        ((DatalogActivity) requireActivity()).openDatalog(getDatalogFile(fileName + ".hlog", hobdMode));

                        StorageDialog.this.j();
                        return true;
                    }

                    return false;
                }

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning the detector's result means a touch it reports as handled counts
                    // as consumed for this View.OnTouchListener.
                    lastTouched = new WeakReference<>((EditText) v);
                    return gestureDetector.onTouchEvent(event);
                }
            }

            @NonNull
            @Override
            public LongClickHandler createLongClickListener() {
                return new LongClickListener();
            }

            /**
             * Edit mode is carried by the key listener alone. bindText clears it for read-only
             * rows, editListener restores it, and onEditFinished clears it again.
             */
            public boolean isEditable(EditText editText) {
                return editText.getKeyListener() != null;
            }

            /**
             * Stored as each row's tag. It holds the position the row was bound for and the
             * EditText's original key listener, which is needed to re-enable editing.
             */
            public class EditState {
                public final int position;
                public final KeyListener keyListener;

                public EditState(int position, KeyListener keyListener) {
                    this.position = position;
                    this.keyListener = keyListener;
                }
            }

            public class ItemBinding extends ItemViewFactory {
                public ItemBinding(@LayoutRes int itemLayout) {
                    super(itemLayout);
                }

                @Override
                public int e() {
                    // The item count is the size of the shared fileNames list, so renames and
                    // removals act on the same list the rows read from.
                    return fileNames.size();
                }

                @Override
                public void bindActions(@NonNull ViewGroup itemLayout, int viewType) {
                    // Add onClick listeners on views which are a part of inflated list
                    // item layout, and thus do no exist during initialisation.
                    itemLayout.findViewById(R.id.actionDelete).setOnClickListener(deleteListener);
                    itemLayout.findViewById(R.id.actionExport).setOnClickListener(exportListener);
                    itemLayout.findViewById(R.id.actionEdit).setOnClickListener(editListener);
                }

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void bindText(@NonNull EditText btLogName, int position) {
                    btLogName.setOnTouchListener(touchListener);

                    // The original key listener is read before being cleared; otherwise EditState
                    // would hold null and editListener could never make the row editable. Every
                    // bind starts the row read-only, so a recycled row never inherits edit mode
                    // from an earlier item.
                    final KeyListener restoreKeyListener = btLogName.getKeyListener();
                    btLogName.setTag(new EditState(position, restoreKeyListener));
                    btLogName.setKeyListener(null);
                    btLogName.setText(fileNames.get(position));
                }
            }

            public class LongClickListener extends LongClickHandler {
                @Override
                public boolean onLongClick(View v) {
                    // A row in edit mode returns false, leaving the long press to the EditText's
                    // own handling such as text selection. Read-only rows go to the base handler
                    // and the event is consumed.
                    if (isEditable((EditText) v)) {
                        // This is OK, just ignore this event.
                        return false;
                    }
                    super.onLongClick(v);
                    return true;
                }
            }

            /**
             * Renames the file after its name was edited.
             */
            @SuppressWarnings("BooleanMethodIsAlwaysInverted")
            @Override
            public boolean onEditFinished(EditText editText, String value) {

                // This item not in edit mode?
                if (editText.getKeyListener() == null) return false;

                // Edit mode. Rename.
                EditState mTag = (EditState) editText.getTag();
                // The position comes from the tag set at bind time and indexes into fileNames.
                final int position = mTag.position;
                final String textValue = value;
                final String oldFileName = fileNames.get(position);
                // If the name is unchanged, edit mode ends and the file is left alone.
                if (oldFileName.equals(textValue)) {
                    editText.setKeyListener(null);
                    return true; // Don't complain about duplicate - it's
                    // the name we're editing.
                }
                // Only the list is checked for a clash, not the directory. On a clash the row
                // stays in edit mode and the file is untouched.
                if (fileNames.contains(textValue)) {
                    // Notify user that we can't overwrite the existing file.
                    final String message = getString(R.string.datalog_action_rename_file_exists, textValue);
                    AppUtils.messenger.show(message, false);
                    return false; // Don't edit.
                }

                // Edit mode ends before the rename, so after a failed rename the row is read-only
                // and shows the old name again.
                editText.setKeyListener(null);

                // The list entry is updated only after the file was renamed. Both use names without
                // extension, with ".hlog" appended for the files.
                final File oldFile = getDatalogFile(oldFileName + ".hlog", hobdMode);
                renameFile(oldFile, getDatalogFile(textValue + ".hlog", hobdMode));
                // renameFile does not tell the caller about failure, so success is judged by the
                // old file being gone. For example, if renaming "a" to "b" fails, a.hlog still
                // exists, so the text goes back to "a" and fileNames keeps "a".
                if (oldFile.exists()) {
                    editText.setText(oldFileName);
                    AppUtils.showMessage(R.string.general_action_error, true);
                    return true;
                }
                // The list entry is replaced only after a successful rename, which keeps fileNames
                // in step with the directory.
                fileNames.set(position, textValue);
                return true;
            }


        }

        public FileListAdapter adapter;
        /**
         * Set in m from the arguments, and chooses the directory for every file operation in this
         * dialog.
         */
        public boolean hobdMode;

        @Override
        @SuppressLint("InflateParams")
        public Dialog m(Bundle savedInstanceState) {
            Bundle args = requireArguments();
            // Reads "forHobd", which is false when missing, and "list", the names without
            // extension. requireArguments throws when no arguments were set.
            hobdMode = args.getBoolean("forHobd");

            final View view = View.inflate(getContext(), R.layout.datalog_storage_recycler, null);
            // The inflated layout's root is cast directly to RecyclerView, so the layout's root
            // must be one. The argument list becomes the adapter's fileNames.
            adapter = new FileListAdapter(((RecyclerView) view),
                    args.getStringArrayList("list"));
            getBuilder().setView(view);

            return super.m(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            final Window window = p().getWindow();
            Objects.requireNonNull(window);
            // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditText rows take
            // focus and the soft keyboard. SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the
            // window gets focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            final FileListAdapter adapter = this.adapter;

            // Finish editing of the item being edited.
            final EditText editText = adapter.editingText;
            // wasEditable is captured first, because the focus-change call may end edit mode and
            // clear the key listener.
            final boolean wasEditable = editText != null && adapter.isEditable(editText);
            if (editText != null) adapter.focusListener.onFocusChange(adapter.editingText, false);

            // Toggle the keyboard if an item was being edited.
            if (wasEditable) {
                final InputMethodManager keyboard =
                        (InputMethodManager)requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                Objects.requireNonNull(keyboard);
                // The keyboard is toggled only when a row was in edit mode, which is the case
                // where editListener had forced it open.
                keyboard.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

            }

            if (!m_2) l(true, true);
        }

        /**
         * Called by name from the delete confirmation dialog.
         */
        @Keep
        public void onDeleteFile(String fileName) {
            // fileName has no extension, as it is stored in fileNames. File.delete returns false
            // both when the file is missing and when deletion fails; in either case the failure is
            // logged, the user is told, and the list is left unchanged.
            boolean success = true;
            final File file = getDatalogFile(fileName + ".hlog", hobdMode);
            if (!file.delete()) {
                success = false;
                MessageLog.MessageSink.log("Failed to delete file: " + file.getName());
                String deleteFailed = AppUtils.appContext.getString(R.string.datalog_action_delete_failed, file.getName());
                AppUtils.messenger.show(deleteFailed, true);
            }
            if (success) {
                // remove(Object) drops the first equal entry. Names from one directory listing are
                // unique, so that is the row that was deleted.
                adapter.fileNames.remove(fileName);
                adapter.listAdapter.a.b();
            }
        }
    }
}
