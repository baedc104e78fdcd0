/*
 * Reads a file name from the text field and stores it in the arguments bundle under "fileName". It
 * returns that bundle unless a file of that name already exists, in which case a yes/no dialog is
 * shown with the same bundle and null is returned; createContentView prefills the field from
 * "fileNameWithoutExt" when that argument is given.
 */
package app.export.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import app.files.DatalogFiles;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.RequestKeyDialog;
import net.melmeza.melmeza.gui.YesNoDialog;

/**
 * Dialog to enter a file name.<p>
 */
public class FileNameDialogFragment extends RequestKeyDialog {

    @Override
    public final int getPositiveButtonText() {
        return R.string.just_display_it;
    }

    @Override
    public final Bundle viewToBundle(View view) {
        // Every slash is removed, so "logs/trip" becomes "logstrip".
        String str = ((EditText) requireDialog().findViewById(R.id.fileNameEdit)).getText()
                .toString().replaceAll("/", "");
        str = com.google.android.gms.internal.ads.a_2.k(str, ".hlog");

        // check if filename specified exists
        FragmentActivity activity = requireActivity();
        Bundle args = requireArguments();
        // The name is stored before the existence check, so the bundle handed to the yes/no dialog
        // already holds it.
        args.putString("fileName", str);
        if (DatalogFiles.exists(activity, str)) {
            YesNoDialog.showWithRequestKey(activity, getString(R.string.file_exists, str), args);
            return null;
        }
        return args;
    }

    @Override
    public final View createContentView(Context context) {
        String fileNameWithoutExt = requireArguments().getString("fileNameWithoutExt");
        View view = View.inflate(requireActivity(), R.layout.dialog_2, null);

        // prefill the file name if one was passed
        if (fileNameWithoutExt != null) {
            EditText fileNameEdit = view.findViewById(R.id.fileNameEdit);
            fileNameEdit.setText(fileNameWithoutExt);
        }
        return view;
    }
}
