package app.export.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.main.AdapterType;
import profile.AnimatedItem;
import app.widget.FormatAdapter;
import net.melmeza.melmeza.R;

import java.io.Serializable;
import java.util.Objects;

/**
 * Dialog to export a log file in a selectable format.<p>
 */
public class ExportDialogFragment extends BaseDialogFragment {

    /**
     * Export file extension, e.g. ".hlog". Must include the
     * period to separate extension from filename.<p>
     */
    public String defaultExtension = ".hlog";
    public ExportController exporter;
    public ExportTask fileSaver;
    public ExportTask cancelHandler;

    /**
     * Set enabled property of children.<p>
     * @param includeFormat - also set the enabled property of the format spinner
     */
    public static void setChildrenEnabled(ViewGroup containerView, boolean includeFormat, boolean enabled) {
        for (int i = 0; i < containerView.getChildCount(); i++) {
            View view = containerView.getChildAt(i);
            // ProgressBar children keep their own enabled state; only the other children are
            // switched.
            if (!(view instanceof ProgressBar)) {
                view.setEnabled(enabled);
            }
        }
        // The format spinner sits beside the container, not inside it, so it is found through the
        // parent, which must be a ViewGroup or the cast throws.
        if (includeFormat) {
            ((ViewGroup) containerView.getParent()).findViewById(R.id.format).setEnabled(enabled);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Fails fast with a NullPointerException if the base class has no dialog yet.
        Objects.requireNonNull(dialog);
        AlertDialog alertDialog = (AlertDialog) dialog;
        // Setting the listener on the button itself replaces the dialog's own click handling, so a
        // click does not dismiss the dialog by itself. The buttons exist only once the dialog is
        // shown, which is why this runs in onStart.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new FragmentClickListener(this, 0));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new FragmentClickListener(this, 1));
    }

    @Override
    public final AlertDialog.Builder createBuilder() {
        Context context = requireContext();
        View view = View.inflate(context, R.layout.dialog_6, null);
        view.findViewById(R.id.export_dir_label).setOnClickListener(new MessageClickListener(R.string.export_message));
        TextView toDir = view.findViewById(R.id.to_directory);
        // The "fileName" argument is required; without it this throws before any view is used.
        String fileName = requireArguments().getString("fileName");
        Objects.requireNonNull(fileName);
        toDir.setText(fileName);
        ViewGroup viewGroup = view.findViewById(R.id.buttons);
        // Every child of the button row starts disabled; the format spinner is left untouched so a
        // format can still be picked.
        setChildrenEnabled(viewGroup, false, false);
        Spinner format = view.findViewById(R.id.format);
        // The last value of each item has the same form as defaultExtension, including the leading
        // period.
        FormatItem[] items = new FormatItem[]{
                new FormatItem(".HLOG", context.getString(R.string.format_game_log),
                        ".hlog"),
                new FormatItem(".CSV", context.getString(R.string.format_csv),
                        ".csv")
        };
        format.setAdapter(new FormatAdapter(context, items));
        format.setOnItemSelectedListener(new FormatSelectionListener(this, view));
        fileSaver = new ExportTask(this, this, 1);
        cancelHandler = new ExportTask(this, this, 0);
        // These button listeners are replaced in onStart.
        return super.createBuilder()
                .setPositiveButton(R.string.exec, new AnimatedItem(2))
                .setNegativeButton(R.string.close, new AnimatedItem(2))
                .setView(view);
    }

    /**
     * Get the log file described by the arguments.<p>
     */
    public final LogFile getExportFile() {
        // restore file protocol and filename from bundle
        String fileName = requireArguments().getString("fileName");
        Objects.requireNonNull(fileName);
        Serializable fileType = requireArguments().getSerializable("fileProtocol");
        Objects.requireNonNull(fileType);
        // Throws ClassCastException if "fileProtocol" holds anything other than an AdapterType.
        AdapterType protocol = (AdapterType) fileType;
        return new LogFile(fileName, protocol);
    }

    /**
     * Get the filename with extension.<p>
     */
    public final String getFullFileName() {
        // For example, a display name of "trip" with defaultExtension ".csv" gives "trip.csv".
        return getExportFile().getDisplayName() + defaultExtension;
    }
}
