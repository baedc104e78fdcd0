/*
 * Shows the parameter list from the "bundleParams" argument with a MultiAdapter and a tri-state
 * toggle. On dismiss, it publishes its arguments to the parent fragment manager under
 * "dialogParametersKey", where ParamsPicker.onFragmentResult reads them back.
 */
package app.export.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.MultiAdapter;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.NegativeButtonDialog;

import java.util.Arrays;
import java.util.Objects;

/**
 * A dialog which allows selecting parameters to export. On dismiss passes its arguments, which hold the
 * parameters, back as a fragment result
 */
public class ParameterDialog extends NegativeButtonDialog {

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// The arguments go back as they are, holding the SelectableParam objects the adapter
		// edited.
		getParentFragmentManager().setFragmentResult("dialogParametersKey", requireArguments());
		super.onDismiss(dialog);
	}

	@Override
	public final AlertDialog.Builder createBuilder() {
		View root = View.inflate(requireContext(), R.layout.selectable_item_list, null);
		RecyclerView list = root.findViewById(R.id.list_options);
		list.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));

		Parcelable[] array = requireArguments().getParcelableArray("bundleParams");
		// getParcelableArray gives a Parcelable[]. Copying it into a SelectableParam[] and storing
		// that copy back lets ParamsPicker cast the returned array to SelectableParam[].
		SelectableParam[] parameters = Arrays.copyOf(Objects.requireNonNull(array), array.length, SelectableParam[].class);
		requireArguments().putParcelableArray("bundleParams", parameters);

		IndeterminateCheckBox toggle = root.findViewById(R.id.toggle_options);
		list.setAdapter(new MultiAdapter(parameters, toggle));
		return super.createBuilder().setView(root);
	}
}
